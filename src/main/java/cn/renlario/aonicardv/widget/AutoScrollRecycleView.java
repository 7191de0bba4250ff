package cn.renlario.aonicardv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal thumbnail strip that can bring an item to its middle, at once or smoothly. SlideSelectView
 * uses it to keep the selected thumbnail centred.
 */
public class AutoScrollRecycleView extends RecyclerView {

    public AutoScrollRecycleView(Context context) {
        super(context);
    }

    public AutoScrollRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScrollRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Places the item at adapterPosition in the middle of the strip.
     *
     * @param itemWidth the width of one item, used before the item has been laid out
     */
    public void scrollToCenter(int adapterPosition, int itemWidth, boolean smooth) {
        if (!(getLayoutManager() instanceof LinearLayoutManager) || adapterPosition < 0) {
            return;
        }
        final LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        View child = layoutManager.findViewByPosition(adapterPosition);
        if (smooth && child != null) {
            int childCenter = (child.getLeft() + child.getRight()) / 2;
            smoothScrollBy(childCenter - getWidth() / 2, 0);
        } else if (smooth) {
            LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
                @Override
                public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                    return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
                }
            };
            scroller.setTargetPosition(adapterPosition);
            layoutManager.startSmoothScroll(scroller);
        } else {
            stopScroll();
            int width = child != null ? child.getWidth() : itemWidth;
            layoutManager.scrollToPositionWithOffset(adapterPosition, (getWidth() - width) / 2);
        }
    }
}
