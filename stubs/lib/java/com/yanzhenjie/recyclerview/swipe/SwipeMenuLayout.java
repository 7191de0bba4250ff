/*
 * Stand-in for the recyclerview-swipe library (the served build is on the old support
 * RecyclerView): one row of a SwipeMenuRecyclerView, the adapter's item view with the left menu's
 * buttons laid out before it and the right menu's after it. A horizontal drag scrolls the row to
 * show a menu; on release it opens fully or closes.
 */
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import java.util.List;

/**
 * Rows slide horizontally and are animated by reposting a frame every 16 ms. When a drag is
 * released, the row opens a menu if it was dragged past half that menu's width, and otherwise it
 * closes. A tap elsewhere on an open row only closes it.
 */
class SwipeMenuLayout extends ViewGroup {

    private static final int FRAME_DELAY_MS = 16;

    private final View mContent;
    private final LinearLayout mLeftMenu;
    private final LinearLayout mRightMenu;
    private final OverScroller mScroller;
    private final int mTouchSlop;

    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mDragging;

    private final Runnable mScrollFrame = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                scrollTo(mScroller.getCurrX(), 0);
                postDelayed(this, FRAME_DELAY_MS);
            }
        }
    };

    SwipeMenuLayout(Context context, View content) {
        super(context);
        mContent = content;
        mLeftMenu = new LinearLayout(context);
        mRightMenu = new LinearLayout(context);
        mLeftMenu.setOrientation(LinearLayout.HORIZONTAL);
        mRightMenu.setOrientation(LinearLayout.HORIZONTAL);
        ViewGroup.LayoutParams contentParams = content.getLayoutParams();
        if (contentParams == null) {
            contentParams = new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        addView(content, contentParams);
        addView(mLeftMenu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(mRightMenu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mScroller = new OverScroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Puts the menus' buttons in place; a click on one is handed to listener. */
    void setMenus(SwipeMenu leftMenu, SwipeMenu rightMenu, View.OnClickListener listener) {
        fillMenu(mLeftMenu, leftMenu.getMenuItems(), listener);
        fillMenu(mRightMenu, rightMenu.getMenuItems(), listener);
    }

    private void fillMenu(LinearLayout menuView, List<SwipeMenuItem> items, View.OnClickListener listener) {
        menuView.removeAllViews();
        for (SwipeMenuItem item : items) {
            // Each button is an ImageView that shows only a background colour and an image. Menu
            // items in this stub carry no text, whereas the library's menu items can also show a
            // title.
            ImageView button = new ImageView(getContext());
            button.setBackgroundColor(item.getBackgroundColor());
            button.setScaleType(ImageView.ScaleType.CENTER);
            button.setImageDrawable(item.getImage());
            button.setOnClickListener(listener);
            menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), item.getHeight()));
        }
    }

    boolean isOpen() {
        return getScrollX() != 0;
    }

    void closeNow() {
        stopScrolling();
        scrollTo(0, 0);
    }

    void smoothClose() {
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        stopScrolling();
        mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        postDelayed(mScrollFrame, FRAME_DELAY_MS);
    }

    private void stopScrolling() {
        mScroller.forceFinished(true);
        removeCallbacks(mScrollFrame);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildWithMargins(mContent, widthMeasureSpec, 0, heightMeasureSpec, 0);
        int height = mContent.getMeasuredHeight();
        int menuHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        int menuWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mLeftMenu.measure(menuWidthSpec, menuHeightSpec);
        mRightMenu.measure(menuWidthSpec, menuHeightSpec);
        int width = resolveSize(mContent.getMeasuredWidth(), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        mContent.layout(0, 0, width, height);
        mLeftMenu.layout(-mLeftMenu.getMeasuredWidth(), 0, 0, height);
        mRightMenu.layout(width, 0, width + mRightMenu.getMeasuredWidth(), height);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                return startDragIfNeeded(ev);
            case MotionEvent.ACTION_UP:
                // A tap on the row while a menu is open only closes the menu.
                if (!mDragging && isOpen() && !isOnMenu(ev)) {
                    smoothClose();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && startDragIfNeeded(ev)) {
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mDragging) {
                    int x = Math.round(getScrollX() + mLastX - ev.getX());
                    scrollTo(Math.max(-mLeftMenu.getWidth(), Math.min(x, mRightMenu.getWidth())), 0);
                    mLastX = ev.getX();
                    return true;
                }
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    int x = getScrollX();
                    if (x > 0 && x > mRightMenu.getWidth() / 2) {
                        smoothScrollTo(mRightMenu.getWidth());
                    } else if (x < 0 && -x > mLeftMenu.getWidth() / 2) {
                        smoothScrollTo(-mLeftMenu.getWidth());
                    } else {
                        smoothClose();
                    }
                    return true;
                }
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && isOpen()) {
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    smoothClose();
                    return true;
                }
                super.onTouchEvent(ev);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void down(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mLastX = mDownX;
        mDragging = false;
    }

    private boolean startDragIfNeeded(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(dy)) {
            return false;
        }
        boolean canScroll = dx < 0
                ? mRightMenu.getWidth() > 0 || getScrollX() < 0
                : mLeftMenu.getWidth() > 0 || getScrollX() > 0;
        if (!canScroll) {
            return false;
        }
        stopScrolling();
        mDragging = true;
        mLastX = ev.getX();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    private boolean isOnMenu(MotionEvent ev) {
        float x = ev.getX() + getScrollX();
        return x < 0 || x > getWidth();
    }
}
