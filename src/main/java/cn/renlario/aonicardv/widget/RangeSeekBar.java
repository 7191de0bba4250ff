/*
 * Stores the selected span as two positions from 0 to 1 and converts them to milliseconds with
 * normalizedToValue and to pixels with normalizedToScreen over the track between the handles. On
 * ACTION_DOWN evalPressedThumb picks a handle; ACTION_MOVE and ACTION_UP move it through
 * trackTouchEvent, which keeps the minimum gap between the two positions. The listener hears DOWN,
 * MOVE only if notifyWhileDragging is set, and UP, with a cancelled gesture reported as UP. The
 * public setters clamp to the range and to the other handle but do not apply the minimum gap.
 */
package cn.renlario.aonicardv.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Trim window over the video editor's thumbnail strip. Two handles pick a span between
 * absoluteMin and absoluteMax (milliseconds); the span never gets shorter than the minimum cut
 * time. The part outside the span is dimmed.
 */
public class RangeSeekBar extends View {
    /**
     * Sizes in dp, converted to pixels for the screen's density in the constructor and in
     * onMeasure.
     */
    private static final float THUMB_WIDTH_DP = 12;
    private static final float BAR_HEIGHT_DP = 59;
    private static final float LINE_WIDTH_DP = 2;

    /**
     * Fixed at construction; if max is not above min, every value maps to position 0 and the
     * minimum gap is 0.
     */
    private final long absoluteMinValue;
    private final long absoluteMaxValue;
    /**
     * Kept so that 0 ≤ normalizedMinValue ≤ normalizedMaxValue ≤ 1.
     */
    private double normalizedMinValue = 0d;
    private double normalizedMaxValue = 1d;
    private long minCutTime;
    private boolean notifyWhileDragging;
    /**
     * Non-null only from an ACTION_DOWN on a handle until the following ACTION_UP or
     * ACTION_CANCEL.
     */
    private Thumb pressedThumb;
    private OnRangeSeekBarChangeListener listener;

    private final float thumbWidth;
    private final float lineWidth;
    private final Paint shadowPaint;
    private final Paint thumbPaint;
    private final Paint linePaint;
    private final RectF rect = new RectF();

    public RangeSeekBar(Context context, long absoluteMinValue, long absoluteMaxValue) {
        super(context);
        this.absoluteMinValue = absoluteMinValue;
        this.absoluteMaxValue = absoluteMaxValue;
        thumbWidth = dp(THUMB_WIDTH_DP);
        lineWidth = dp(LINE_WIDTH_DP);
        shadowPaint = new Paint();
        shadowPaint.setColor(Color.parseColor("#99000000"));
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(Color.WHITE);
        linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        setFocusable(true);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setSelectedMinValue(long value) {
        // Clamped to 0 and to the current max, but without the minimum gap; with range 0–10,000
        // ms, 12,000 maps to 1.2 and ends at the max position.
        normalizedMinValue = Math.max(0d, Math.min(valueToNormalized(value), normalizedMaxValue));
        invalidate();
    }

    public void setSelectedMaxValue(long value) {
        // Clamped to 1 and to the current min, again without the minimum gap.
        normalizedMaxValue = Math.min(1d, Math.max(valueToNormalized(value), normalizedMinValue));
        invalidate();
    }

    public long getSelectedMinValue() {
        // Rounded to the nearest millisecond, e.g. 0.33333 over 0–10,000 gives 3,333.
        return normalizedToValue(normalizedMinValue);
    }

    public long getSelectedMaxValue() {
        return normalizedToValue(normalizedMaxValue);
    }

    /**
     * Shortest span the handles may enclose, in milliseconds.
     */
    public void setMin_cut_time(long minCutTime) {
        this.minCutTime = minCutTime;
    }

    /**
     * Whether the listener also hears ACTION_MOVE while a handle is dragged.
     */
    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    private double getMinGapNormalized() {
        long range = absoluteMaxValue - absoluteMinValue;
        if (range <= 0) {
            return 0d;
        }
        // E.g. a 3,000 ms minimum over a 10,000 ms range gives 0.3; a minimum longer than the
        // range is capped at the whole track.
        return Math.min(1d, minCutTime * 1d / range);
    }

    private double valueToNormalized(long value) {
        long range = absoluteMaxValue - absoluteMinValue;
        if (range <= 0) {
            return 0d;
        }
        // Values outside the range give results below 0 or above 1; callers clamp them.
        return (value - absoluteMinValue) * 1d / range;
    }

    private long normalizedToValue(double normalized) {
        return Math.round(absoluteMinValue + normalized * (absoluteMaxValue - absoluteMinValue));
    }

    /** Usable track: between the outer edges of the two handles. */
    private float getTrackStart() {
        // The min handle is drawn left of its position, so the track starts one handle width after
        // the left padding.
        return getPaddingLeft() + thumbWidth;
    }

    private float getTrackWidth() {
        // Never below 1, so screenToNormalized does not divide by zero before the view has a
        // width.
        return Math.max(1f, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbWidth);
    }

    private float normalizedToScreen(double normalized) {
        // E.g. no padding, 36 px handles and a 1,080 px view give a 1,008 px track, and 0.5 lands
        // at 36 + 504 = 540.
        return (float) (getTrackStart() + normalized * getTrackWidth());
    }

    private double screenToNormalized(float x) {
        double result = (x - getTrackStart()) / getTrackWidth();
        return Math.max(0d, Math.min(1d, result));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit the view takes the full screen width.
        int width = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
                ? MeasureSpec.getSize(widthMeasureSpec) : getResources().getDisplayMetrics().widthPixels;
        // Defaults to 59 dp, takes an exact height as given and caps the default at an AT_MOST
        // limit.
        int height = (int) dp(BAR_HEIGHT_DP);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float minX = normalizedToScreen(normalizedMinValue);
        float maxX = normalizedToScreen(normalizedMaxValue);
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();

        // Dimmed parts outside the span.
        canvas.drawRect(getPaddingLeft(), top, minX - thumbWidth, bottom, shadowPaint);
        canvas.drawRect(maxX + thumbWidth, top, getWidth() - getPaddingRight(), bottom, shadowPaint);

        // Frame lines along the span.
        canvas.drawRect(minX, top, maxX, top + lineWidth, linePaint);
        canvas.drawRect(minX, bottom - lineWidth, maxX, bottom, linePaint);

        // Handles, outside the span on each side.
        float radius = thumbWidth / 3;
        // The handles sit outside the span, so minX and maxX are their inner edges and the frame
        // lines run between them.
        rect.set(minX - thumbWidth, top, minX, bottom);
        canvas.drawRoundRect(rect, radius, radius, thumbPaint);
        rect.set(maxX, top, maxX + thumbWidth, bottom);
        canvas.drawRoundRect(rect, radius, radius, thumbPaint);
    }

    /**
     * The handle under x, or null. When both are in reach, the nearer one wins.
     */
    private Thumb evalPressedThumb(float x) {
        // Centres of the two handles, half a handle width outside the span edges.
        float minX = normalizedToScreen(normalizedMinValue) - thumbWidth / 2;
        float maxX = normalizedToScreen(normalizedMaxValue) + thumbWidth / 2;
        // A touch counts for a handle within 1.5 handle widths of its centre, e.g. 54 px each side
        // for 36 px handles.
        float reach = thumbWidth * 1.5f;
        boolean minPressed = Math.abs(x - minX) <= reach;
        boolean maxPressed = Math.abs(x - maxX) <= reach;
        if (minPressed && maxPressed) {
            // Equal distances go to MIN.
            return Math.abs(x - minX) <= Math.abs(x - maxX) ? Thumb.MIN : Thumb.MAX;
        } else if (minPressed) {
            return Thumb.MIN;
        } else if (maxPressed) {
            return Thumb.MAX;
        }
        return null;
    }

    private void trackTouchEvent(float x) {
        double gap = getMinGapNormalized();
        if (Thumb.MIN == pressedThumb) {
            // The finger is taken as the handle's centre, so half a handle width is added to reach
            // the inner edge that marks the span.
            double value = screenToNormalized(x + thumbWidth / 2);
            // Kept at least gap below max and not below 0, e.g. max 0.5 with gap 0.3 stops min at
            // 0.2.
            normalizedMinValue = Math.max(0d, Math.min(value, normalizedMaxValue - gap));
        } else if (Thumb.MAX == pressedThumb) {
            double value = screenToNormalized(x - thumbWidth / 2);
            // Kept at least gap above min and not above 1.
            normalizedMaxValue = Math.min(1d, Math.max(value, normalizedMinValue + gap));
        }
        invalidate();
    }

    private void notifyListener(int action) {
        if (listener != null) {
            // isMin is true exactly when pressedThumb is MIN; it is false when no handle is
            // pressed.
            listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue(), action,
                    pressedThumb == Thumb.MIN, pressedThumb);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = evalPressedThumb(event.getX());
                if (pressedThumb == null) {
                    // A touch away from both handles goes to the default View handling, and later
                    // MOVE and UP events are ignored because pressedThumb stays null.
                    return super.onTouchEvent(event);
                }
                setPressed(true);
                if (getParent() != null) {
                    // Stops the parent from taking over the gesture while a handle is dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                notifyListener(MotionEvent.ACTION_DOWN);
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null) {
                    trackTouchEvent(event.getX());
                    if (notifyWhileDragging) {
                        notifyListener(MotionEvent.ACTION_MOVE);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pressedThumb != null) {
                    // The final finger position is applied before the listener hears ACTION_UP.
                    trackTouchEvent(event.getX());
                    setPressed(false);
                    notifyListener(MotionEvent.ACTION_UP);
                    pressedThumb = null;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture keeps the last dragged position and is reported as
                // ACTION_UP, so listeners see one end signal either way.
                if (pressedThumb != null) {
                    setPressed(false);
                    notifyListener(MotionEvent.ACTION_UP);
                    pressedThumb = null;
                }
                break;
            default:
                break;
        }
        // Claims every event that got here so the rest of the gesture comes to this view.
        return true;
    }

    public enum Thumb {
        MIN, MAX
    }

    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, long minValue, long maxValue, int action,
                                         boolean isMin, Thumb pressedThumb);
    }
}
