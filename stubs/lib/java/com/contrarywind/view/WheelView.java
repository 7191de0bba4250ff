/*
 * Stand-in for the WheelView library (not served by the registry): a vertical wheel of text items.
 * Dragging or flinging scrolls it, a tap on an item above or below the centre brings that item to
 * the centre, and it always comes to rest with one item in the centre, which is the current item;
 * the listener then gets its index.
 */
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import com.contrarywind.listener.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 7;
    private static final int FRAME_DELAY_MS = 16;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint();
    private final OverScroller mScroller;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private final float mItemHeight;

    private List<String> mItems = new ArrayList<>();
    private int mCurrentItem;
    /** Distance scrolled from the first item, in pixels; item i is centred at i * mItemHeight. */
    private float mScrollY;

    private OnItemSelectedListener mOnItemSelectedListener;
    private VelocityTracker mVelocityTracker;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;
    private boolean mSettling;

    private final Runnable mScrollFrame = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                mScrollY = mScroller.getCurrY();
                invalidate();
                postDelayed(this, FRAME_DELAY_MS);
            } else if (mSettling) {
                mSettling = false;
                settle();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics());
        mItemHeight = textSize * 2.2f;
        mTextPaint.setTextSize(textSize);
        mTextPaint.setColor(0xFFA8A8A8);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mCenterTextPaint.setTextSize(textSize * 1.1f);
        mCenterTextPaint.setColor(0xFF2A2A2A);
        mCenterTextPaint.setTextAlign(Paint.Align.CENTER);
        mDividerPaint.setColor(0xFFD5D5D5);
        mDividerPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        mScroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        setBackgroundColor(Color.WHITE);
    }

    /**
     * Items come in as a list of strings in this stub; the library's WheelView takes them through
     * setAdapter with a WheelAdapter instead.
     */
    public void setItems(List<String> items) {
        mItems = new ArrayList<>(items);
        stopScrolling();
        setCurrentItem(Math.min(mCurrentItem, Math.max(0, mItems.size() - 1)));
        requestLayout();
    }

    public int getItemsCount() {
        return mItems.size();
    }

    /** Moves to the item at once; the listener is not called. */
    public void setCurrentItem(int index) {
        stopScrolling();
        mCurrentItem = Math.max(0, Math.min(index, mItems.size() - 1));
        mScrollY = mCurrentItem * mItemHeight;
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        mOnItemSelectedListener = onItemSelectedListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) Math.ceil(mItemHeight * VISIBLE_ITEMS), heightMeasureSpec);
        int width = resolveSize((int) Math.ceil(mCenterTextPaint.measureText("0000") + mItemHeight), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        float top = centerY - mItemHeight / 2f;
        float bottom = centerY + mItemHeight / 2f;
        int first = (int) Math.floor((mScrollY - centerY) / mItemHeight) - 1;
        int last = (int) Math.ceil((mScrollY + centerY) / mItemHeight) + 1;
        for (int i = Math.max(0, first); i <= Math.min(last, mItems.size() - 1); i++) {
            float itemCenter = centerY + i * mItemHeight - mScrollY;
            boolean centred = Math.abs(itemCenter - centerY) < mItemHeight / 2f;
            Paint paint = centred ? mCenterTextPaint : mTextPaint;
            float baseline = itemCenter - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(mItems.get(i), centerX, baseline, paint);
        }
        canvas.drawLine(0, top, getWidth(), top, mDividerPaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, mDividerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mItems.isEmpty()) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopScrolling();
                mDownY = event.getY();
                mLastY = mDownY;
                mDragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    mScrollY = clamp(mScrollY + mLastY - event.getY());
                    invalidate();
                }
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    float velocity = mVelocityTracker.getYVelocity();
                    if (Math.abs(velocity) > mMinFlingVelocity) {
                        mScroller.fling(0, Math.round(mScrollY), 0, Math.round(-velocity), 0, 0,
                                0, Math.round(maxScroll()));
                        startScrolling();
                    } else {
                        snapTo(Math.round(mScrollY / mItemHeight));
                    }
                } else {
                    performClick();
                    int offset = Math.round((event.getY() - getHeight() / 2f) / mItemHeight);
                    snapTo(Math.round(mScrollY / mItemHeight) + offset);
                }
                recycleVelocityTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                snapTo(Math.round(mScrollY / mItemHeight));
                recycleVelocityTracker();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mSettling) {
            stopScrolling();
            mCurrentItem = Math.round(mScrollY / mItemHeight);
            mScrollY = mCurrentItem * mItemHeight;
        }
    }

    private void snapTo(int index) {
        index = Math.max(0, Math.min(index, mItems.size() - 1));
        int from = Math.round(mScrollY);
        int to = Math.round(index * mItemHeight);
        mScroller.startScroll(0, from, 0, to - from, 200);
        startScrolling();
    }

    private void startScrolling() {
        mSettling = true;
        removeCallbacks(mScrollFrame);
        postDelayed(mScrollFrame, FRAME_DELAY_MS);
    }

    private void stopScrolling() {
        mSettling = false;
        mScroller.forceFinished(true);
        removeCallbacks(mScrollFrame);
    }

    /** After a fling the wheel may lie between two items: bring the nearest to the centre first. */
    private void settle() {
        int index = Math.max(0, Math.min(Math.round(mScrollY / mItemHeight), mItems.size() - 1));
        if (Math.abs(index * mItemHeight - mScrollY) >= 1f) {
            snapTo(index);
            return;
        }
        mScrollY = index * mItemHeight;
        mCurrentItem = index;
        invalidate();
        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onItemSelected(index);
        }
    }

    private float maxScroll() {
        return Math.max(0, (mItems.size() - 1) * mItemHeight);
    }

    private float clamp(float scrollY) {
        return Math.max(0, Math.min(scrollY, maxScroll()));
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
