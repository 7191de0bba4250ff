package cn.renlario.aonicardv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Selection frame laid over a horizontal thumbnail strip of visibleCount cells. The strip's
 * adapter has visibleCount / 2 blank cells before and after the real items, so that the first and
 * the last item can reach the middle; the methods below translate between list indexes and
 * adapter positions.
 * <p>
 * Touches pass through to the strip. When the strip stops, the cell nearest to the middle is
 * pulled into the frame; a stop after the user's own drag or fling reports that item to
 * OnScrollSelectListener. Every stop reports the visible range to OnGetThumbnailListener, and the
 * start of a drag asks it to stop fetching.
 */
public class SlideSelectView extends View {
    private AutoScrollRecycleView listRv;
    private int visibleCount;
    private int blankCount;
    private int rightItemCount;
    private int selectIndex;
    private boolean isUserScroll;
    private OnScrollSelectListener onScrollSelectListener;
    private OnGetThumbnailListener onGetThumbnailListener;
    private Paint framePaint;

    public SlideSelectView(Context context, AutoScrollRecycleView listRv, int visibleCount, int itemCount, int currentIndex) {
        super(context);
        this.listRv = listRv;
        this.visibleCount = visibleCount;
        this.blankCount = visibleCount / 2;
        this.rightItemCount = itemCount;
        this.selectIndex = currentIndex;

        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.parseColor("#FF9800"));
        framePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics()));

        listRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isUserScroll = true;
                    if (onGetThumbnailListener != null) {
                        onGetThumbnailListener.stopGetThumbnail();
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onScrollStopped();
                }
            }
        });
        // The adapter and the listeners are set after this constructor, so the first placement
        // waits for the strip's layout.
        runWhenLaidOut(new Runnable() {
            @Override
            public void run() {
                if (rightItemCount <= 0) {
                    return;
                }
                selectIndex = Math.max(0, Math.min(selectIndex, rightItemCount - 1));
                SlideSelectView.this.listRv.scrollToCenter(getRealItemPosition(selectIndex), getItemWidth(), false);
                if (onGetThumbnailListener != null) {
                    onGetThumbnailListener.getThumbnail(Math.max(0, selectIndex - blankCount),
                            Math.min(rightItemCount - 1, selectIndex + blankCount));
                }
            }
        });
    }

    /**
     * Runs the task once the strip has been measured and laid out.
     */
    private void runWhenLaidOut(final Runnable task) {
        listRv.post(new Runnable() {
            @Override
            public void run() {
                if (listRv.getWidth() > 0 && !listRv.isLayoutRequested()) {
                    task.run();
                    return;
                }
                listRv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (listRv.getWidth() <= 0) {
                            return;
                        }
                        listRv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        task.run();
                    }
                });
            }
        });
    }

    private int getItemWidth() {
        if (listRv.getChildCount() > 0) {
            return listRv.getChildAt(0).getWidth();
        }
        return (listRv.getWidth() - (visibleCount - 1)) / visibleCount;
    }

    /**
     * Pulls the cell nearest to the middle into the frame; once it is there, reports it.
     */
    private void onScrollStopped() {
        if (rightItemCount <= 0 || listRv.getChildCount() == 0) {
            return;
        }
        int center = listRv.getWidth() / 2;
        View nearest = null;
        int nearestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < listRv.getChildCount(); i++) {
            View child = listRv.getChildAt(i);
            int distance = (child.getLeft() + child.getRight()) / 2 - center;
            if (Math.abs(distance) < Math.abs(nearestDistance)) {
                nearestDistance = distance;
                nearest = child;
            }
        }
        if (nearest == null) {
            return;
        }
        if (Math.abs(nearestDistance) > 1 && listRv.canScrollHorizontally(nearestDistance > 0 ? 1 : -1)) {
            listRv.smoothScrollBy(nearestDistance, 0);
            return;
        }
        int position = listRv.getChildAdapterPosition(nearest);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int index = Math.max(0, Math.min(getRightItemPosition(position), rightItemCount - 1));
        selectIndex = index;
        if (isUserScroll) {
            isUserScroll = false;
            if (onScrollSelectListener != null) {
                onScrollSelectListener.onItemSelected(index, true);
            }
        }
        if (onGetThumbnailListener != null && listRv.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) listRv.getLayoutManager();
            int start = getRightStartItem(layoutManager.findFirstVisibleItemPosition());
            int end = getRightEndItem(layoutManager.findLastVisibleItemPosition());
            if (start <= end) {
                onGetThumbnailListener.getThumbnail(start, end);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (rightItemCount <= 0) {
            return;
        }
        int itemWidth = getItemWidth();
        if (itemWidth <= 0) {
            return;
        }
        float half = framePaint.getStrokeWidth() / 2;
        float left = (getWidth() - itemWidth) / 2f;
        canvas.drawRect(left + half, half, left + itemWidth - half, getHeight() - half, framePaint);
    }

    /**
     * Adapter item count for a list of listSize items: the items plus the blanks at both ends.
     */
    public int getRealItemCount(int listSize) {
        return listSize + blankCount * 2;
    }

    /**
     * List index to adapter position.
     */
    public int getRealItemPosition(int listIndex) {
        return listIndex + blankCount;
    }

    /**
     * Adapter position to list index (negative or past the end for the blanks).
     */
    public int getRightItemPosition(int adapterPosition) {
        return adapterPosition - blankCount;
    }

    /**
     * Whether the adapter position holds a real item rather than a blank.
     */
    public boolean isUpdateItem(int adapterPosition) {
        return adapterPosition >= blankCount && adapterPosition < blankCount + rightItemCount;
    }

    /**
     * First list index shown, from the first visible adapter position.
     */
    public int getRightStartItem(int firstVisiblePosition) {
        return Math.max(0, Math.min(getRightItemPosition(firstVisiblePosition), rightItemCount - 1));
    }

    /**
     * Last list index shown, from the last visible adapter position.
     */
    public int getRightEndItem(int lastVisiblePosition) {
        return Math.max(0, Math.min(getRightItemPosition(lastVisiblePosition), rightItemCount - 1));
    }

    /**
     * The list now holds listSize items (after a delete). When the selected item was the last one,
     * the new last item is brought into the frame.
     */
    public void setRightItemCount(int listSize) {
        rightItemCount = listSize;
        if (listSize <= 0) {
            invalidate();
            return;
        }
        if (selectIndex > listSize - 1) {
            selectIndex = listSize - 1;
        }
        runWhenLaidOut(new Runnable() {
            @Override
            public void run() {
                if (rightItemCount > 0) {
                    listRv.scrollToCenter(getRealItemPosition(selectIndex), getItemWidth(), false);
                }
            }
        });
    }

    /**
     * Scrolls the item at listIndex into the frame; this does not call OnScrollSelectListener.
     */
    public void setSelectItem(int listIndex) {
        selectIndex = listIndex;
        isUserScroll = false;
        listRv.scrollToCenter(getRealItemPosition(listIndex), getItemWidth(), true);
    }

    public void setOnScrollSelectListener(OnScrollSelectListener onScrollSelectListener) {
        this.onScrollSelectListener = onScrollSelectListener;
    }

    public void setOnOnGetThumbnailListener(OnGetThumbnailListener onGetThumbnailListener) {
        this.onGetThumbnailListener = onGetThumbnailListener;
    }

    public interface OnScrollSelectListener {
        /**
         * @param listIndex the item now in the frame
         * @param selected  true: the strip has come to rest on it
         */
        void onItemSelected(int listIndex, boolean selected);
    }

    public interface OnGetThumbnailListener {
        /**
         * Thumbnails of the list indexes startIndex to endIndex (both included) are on screen.
         */
        void getThumbnail(int startIndex, int endIndex);

        /**
         * The user moves the strip: pending thumbnail requests are no longer wanted.
         */
        void stopGetThumbnail();
    }
}
