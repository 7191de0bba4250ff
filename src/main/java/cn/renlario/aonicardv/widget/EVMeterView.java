/*
 * Draws a 270-degree dial with its gap at the bottom, ticks and labels taken from a string array,
 * and a large readout of the selected label, and lets the user drag along the dial to pick a tick.
 * setValues stores the labels, finds the selected index and starts an animator whose updates set
 * mCurrentAngle and redraw. onDraw paints the background ring, then a gradient arc sweeping
 * mCurrentAngle, then recomputes the vertical span of each left-side gap into mArcVerticalHeight.
 * onTouchEvent turns a touch height into a tick index by summing those spans, so it depends on a
 * prior draw, and on release it reports the index to the OnSelectListener. The view must be
 * square, and setValues must run before the first draw or touch.
 */
package cn.renlario.aonicardv.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

/**
 * 模仿EV显示电表
 */

public class EVMeterView extends View implements ValueAnimator.AnimatorUpdateListener {
    
    /**
     * 默认圆环宽度
     */
    public static final int DEFAULT_RING_WIDTH = 20;
    /**
     * 默认数值显示区域的大小
     */
    public static final int DEFAULT_VALUE_DISPLAY_SIZE = 100;
    /**
     * Inset in pixels of the ring's bounding square on every side; the center coordinate
     * innerRadius + DEFAULT_PADDING works out to half the width.
     */
    public static final int DEFAULT_PADDING = 110;

    private Paint mPaint;
    private OnSelectListener mOnSelectListener;
    /**
     * Gradient stops for the progress arc, spread evenly along the diagonal because no positions
     * are passed to LinearGradient.
     */
    private int[] mColors = new int[]{0xFF33BBFF, 0xFF139CE1, 0xFF129B22, 0xFFFFF721, 0xFFFFB745, 0xFFFF7A22};
    /**
     * Index into mValues of the selected tick; it sets both the animation target and the center
     * readout.
     */
    private int mSelectPosition;
    

    /**
     * 渐变圈
     */
    private LinearGradient mLinearGradient;

    /**
     * Created without a target or property name, so the animated value reaches the view only
     * through onAnimationUpdate.
     */
    ObjectAnimator mSlideAnimator;
    /**
     * Sweep in degrees of the gradient arc from its start; 0 hides the arc and 270 fills the dial.
     */
    private float mCurrentAngle;

    /**
     * 刻度数值
     */
    private String[] mValues;
    /**
     * Vertical distance in pixels between consecutive left-side ticks, from the bottom-left tick
     * upward, with length mValues.length / 2; filled on each draw and summed by onTouchEvent.
     */
    private float[] mArcVerticalHeight;
    private RectF mRectF = new RectF();
    private Rect mRect = new Rect();

    public EVMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * @param values        Eg: new String[]{"0", "1", "2", "3", "4", "5", "6", "7"}
     * @param selectedValue Eg : 3
     */
    public EVMeterView(Context context, String[] values, String selectedValue) {
        super(context, null);
        init();
        setValues(values, selectedValue);
    }


    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(0xFFD9F6FF);
        mPaint.setStrokeWidth(DEFAULT_RING_WIDTH);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        //初始化动画实例
        mSlideAnimator = new ObjectAnimator();
        mSlideAnimator.setDuration(680);
        mSlideAnimator.setInterpolator(new AccelerateInterpolator());
        mSlideAnimator.addUpdateListener(this);
    }

    /**
     * @param values        表格
     * @param selectedValue 被选中的表格
     */
    public void setValues(String[] values, String selectedValue) {
        this.mValues = values;
        mSelectPosition = getCurrentPosition(selectedValue);
        // One span per gap from the bottom-left tick up to the top, e.g. 7 values give 3 spans and
        // 8 values give 4.
        mArcVerticalHeight = new float[mValues.length / 2];
        startAnimateByPosition(mSelectPosition);
    }

    /**
     * 获取在表格中的位置
     *
     * @param selectedValue 需要显示的选中的数字
     */
    private int getCurrentPosition(String selectedValue) {
        int sp = 0;
        for (int i = 0; i < mValues.length; i++) {
            if (mValues[i].equals(selectedValue)) {
                sp = i;
                break;
            }
        }
        return sp;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.mOnSelectListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The center and radii below are derived from the width alone, which matches the height
        // only on a square view.
        if (getWidth() != getHeight()) {
            throw new IllegalArgumentException(" Width and height must be equal ! ");
        }
        // 画背景圆环
        mPaint.setColor(0xFFD9F6FF);
        mPaint.setStrokeWidth(DEFAULT_RING_WIDTH);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mRectF.setEmpty();
        mRectF.set(DEFAULT_PADDING, DEFAULT_PADDING, getWidth() - DEFAULT_PADDING, getHeight() - DEFAULT_PADDING);
        //设置弧形圈的位置的
        canvas.drawArc(mRectF, 135, 270, false, mPaint);
        //渐变
        if (mCurrentAngle > 0) {
            // The gradient is built once, from the size at the first draw with a non-zero sweep,
            // and reused after that.
            if (mLinearGradient == null) {
                //设置渐变的范围
                mLinearGradient = new LinearGradient(DEFAULT_VALUE_DISPLAY_SIZE,
                        DEFAULT_VALUE_DISPLAY_SIZE, getWidth() - DEFAULT_VALUE_DISPLAY_SIZE,
                        getHeight() - DEFAULT_VALUE_DISPLAY_SIZE, mColors, null, Shader.TileMode.CLAMP);
            }
            mPaint.setShader(mLinearGradient);
            canvas.drawArc(mRectF, 135, mCurrentAngle, false, mPaint);
        }
        //画刻度
        mPaint.setStrokeWidth(7);
        // Clearing the shader keeps the gradient off the ticks and text drawn next.
        mPaint.setShader(null);
        /** eg: 270/(8-1)= 38.571428571428569  每一小格表格角度*/
        float singleValueAngle = 270f / (mValues.length - 1);
        Log.e("EVMeterTest","--------------mValues.length:"+mValues.length);
        Log.e("EVMeterTest","--------------segmentAngle:"+singleValueAngle);
        //内环半径
        int innerRaidus = (getWidth() - 2 * DEFAULT_PADDING) / 2;
        //外环半径
        int outerRaidus = innerRaidus + 10;
        //圆心坐标
        int radius = innerRaidus + DEFAULT_PADDING;
        //开始的角度
        final float initAngle = 45;
        //设置显示最小格 的高度
        setArcVerticalHeight(singleValueAngle, initAngle, radius, outerRaidus);
        drawValue(canvas, singleValueAngle, innerRaidus, outerRaidus, radius);
    }

    /**
     * Walks the left-side tick angles from 45 degrees (bottom-left, measured clockwise from
     * straight down) in steps of segmentAngle, takes each tick's y on the outer radius and stores
     * the gap to the previous tick. Example with 7 values: angles 45, 90, 135 and 180 give spans
     * of about 0.71R, 0.71R and 0.29R.
     */
    private void setArcVerticalHeight(float segmentAngle, float initAngle, int radius, int outerRaidus) {
        float lastPointY = 0;
        for (int i = 0; i < mValues.length / 2 + 1; i++) {
            //-4刻度的X坐标
            float presentX = (float) (radius - Math.sin(Math.toRadians(initAngle)) * outerRaidus);
            //-4刻度的Y坐标
            float presentY = (float) (radius + Math.cos(Math.toRadians(initAngle)) * outerRaidus);
            // The first tick only seeds lastPointY; each later tick fills slot i-1.
            if (i != 0) {
                mArcVerticalHeight[i-1] = Math.abs( lastPointY -  presentY);
            }
            lastPointY = presentY;
            initAngle += segmentAngle;
        }
    }

    /**
     * 在表格上面画刻度线和数值
     */
    private void drawValue(Canvas canvas, float segmentAngle, int innerRaidus, int outerRaidus, int radius) {
        float presentX;
        float indentX;
        float presentY;
        float indentY;
        float lastPresentX;
        float lastIndentX;

        //初始角度
        float initAngle = 45;
        // Each pass draws a left tick at initAngle and its mirror on the right, so the loop covers
        // half the labels. With 8 values the passes label indices 0 to 3 on the left and 7 to 4 on
        // the right. With 7 values the last pass puts both ticks on the top and i equals
        // mValues.length / 2, so one centered label is drawn.
        for (int i = 0; i < (mValues.length + 1) / 2; i++) {
            //-4刻度的内圈 X坐标
            presentX = (float) (radius - Math.sin(Math.toRadians(initAngle)) * innerRaidus);
            //-4刻度的外圈 X坐标
            indentX = (float) (radius - Math.sin(Math.toRadians(initAngle)) * outerRaidus);
            //+4刻度的内圈 X坐标
            lastIndentX = (float) (radius + Math.sin(Math.toRadians(initAngle)) * innerRaidus);
            //+4刻度的外圈 X坐标
            lastPresentX = (float) (radius + Math.sin(Math.toRadians(initAngle)) * outerRaidus);
            //刻度内外圈的 Y坐标
            if (initAngle > 90) {
                // Past 90 degrees the tick lies in the upper half, so y is taken above the center;
                // y is recovered from x with the circle equation rather than from the cosine.
                indentY = (float) (radius - Math.sqrt(Math.pow(outerRaidus, 2) - Math.pow(indentX - radius, 2)));
                presentY = (float) (radius - Math.sqrt(Math.pow(innerRaidus, 2) - Math.pow(presentX - radius, 2)));
            } else {
                indentY = (float) (radius + Math.sqrt(Math.pow(outerRaidus, 2) - Math.pow(indentX - radius, 2)));
                presentY = (float) (radius + Math.sqrt(Math.pow(innerRaidus, 2) - Math.pow(presentX - radius, 2)));
            }


            //画刻度线
            mPaint.setColor(0xFFFF7A22);
            mPaint.setStrokeWidth(7);
            mPaint.setStrokeCap(Paint.Cap.SQUARE);
            canvas.drawLine(presentX, presentY, indentX, indentY, mPaint);
            // The mirrored tick reuses the left tick's y values, since reflecting across the
            // vertical axis keeps the height.
            canvas.drawLine(lastIndentX, presentY, lastPresentX, indentY, mPaint);
            //画字体
            mPaint.setColor(0xFF000000);
            mPaint.setStrokeWidth(2);
            mPaint.setStyle(Paint.Style.FILL);
            float sp12 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getContext().getResources().getDisplayMetrics());

            mPaint.setTextSize(sp12);
            if (i == mValues.length / 2) {
                //显示中间刻度的数值
                canvas.drawText(mValues[i], indentX - 16, indentY - 40, mPaint);
            } else {
                canvas.drawText(mValues[i], indentX - 90, indentY - 20, mPaint);
                canvas.drawText(mValues[mValues.length - 1 - i], lastPresentX + 30, indentY - 20, mPaint);
            }
            initAngle = initAngle + segmentAngle;
        }

        //显示选择的值 在中间
        float sp36 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 36, getContext().getResources().getDisplayMetrics());
        mPaint.setStrokeWidth(2);
        mPaint.setColor(0xFF139CE1);
        mPaint.setTextSize(sp36);
        if (mSelectPosition < 0) mSelectPosition = 0;
        mRect.setEmpty();
        String curentSelectValue = mValues[mSelectPosition];
        if ("0".equals(curentSelectValue)) {
            curentSelectValue = "+0";
        }
        //绘制字体
        mPaint.getTextBounds(curentSelectValue, 0, curentSelectValue.length(), mRect);
        // Placement uses the measured text bounds: shifted left by a quarter of the text width and
        // down by its height from (width - DEFAULT_PADDING) / 2.
        canvas.drawText(curentSelectValue, (getWidth() - DEFAULT_PADDING) / 2 - mRect.width() / 4, (getWidth() - DEFAULT_PADDING) / 2 + mRect.height(), mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Move and up events both reselect, and down only starts the gesture; returning true for
        // every event keeps the later move and up events coming to this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                //能够触摸的高度
                int validTouchHeight = 0;
                for (int i = 0; i < mArcVerticalHeight.length; i++) {
                    validTouchHeight += mArcVerticalHeight[i];
                }
                int validTouchWidth = getWidth() - DEFAULT_VALUE_DISPLAY_SIZE;
                //未在范围区域内 不改变选中位置
                if (!checkBoundary(event.getX(), event.getY(), validTouchWidth, validTouchHeight + DEFAULT_VALUE_DISPLAY_SIZE)) {
                    // A touch outside the band leaves the selection as it is, but an up event
                    // still reports the current position below.
                    break;
                }
                //触摸点在弧上对应的高度
                float validTouchMoveTop = 0;
                //触摸点对应的刻度序号
                int segmentSequence = 0;
                //触摸点所在的小格下标
                int segmentIndex = 0;
                //累计的小格高度
                int deviation = 0;
                // Left half: the height is measured up from the band's bottom, so y =
                // DEFAULT_VALUE_DISPLAY_SIZE + validTouchHeight gives 0, a smaller y gives more,
                // and the result is capped at the total. Spans are added from the bottom tick
                // upward until they reach it.
                if (event.getX() <= getWidth() / 2) {
                    validTouchMoveTop = validTouchHeight - event.getY() + DEFAULT_VALUE_DISPLAY_SIZE;
                    validTouchMoveTop = validTouchMoveTop > validTouchHeight ? validTouchHeight : validTouchMoveTop;
                    // Deviation truncates the same way validTouchHeight did, so for a non-empty
                    // span array the last span always reaches the capped height and a segment is
                    // found.
                    for (int i = 0; i < mArcVerticalHeight.length; i++) {
                        deviation = (int) (deviation + mArcVerticalHeight[i]);
                        if (deviation >= validTouchMoveTop) {
                            segmentSequence = i + 1;
                            segmentIndex = i;
                            break;
                        }
                    }
                } else {
                    // Right half: the distance is measured down from the band's top and spans are
                    // added from the top one downward, so sequence 1 is the first tick right of
                    // the top.
                    validTouchMoveTop = event.getY() - DEFAULT_VALUE_DISPLAY_SIZE;
                    validTouchMoveTop = validTouchMoveTop > validTouchHeight ? validTouchHeight : validTouchMoveTop;
                    for (int i = mArcVerticalHeight.length - 1; i >= 0; i--) {
                        deviation = (int) (deviation + mArcVerticalHeight[i]);
                        if (deviation >= validTouchMoveTop) {
                            segmentSequence = mArcVerticalHeight.length - i;
                            segmentIndex = i;
                            break;
                        }
                    }
                }
                //未超过当前小格一半时取上一个刻度
                float curArchHeight = validTouchMoveTop - deviation;
                // Rounds to the nearest tick: the condition holds when the touch has passed less
                // than half of the found span beyond its lower tick. Example with left spans 70,
                // 70 and 29 and a height of 90: the loop stops at index 1 with deviation 140, and
                // 90 - 140 + 70 = 20 is below 35, so sequence 2 drops to 1.
                if (curArchHeight + mArcVerticalHeight[segmentIndex] < mArcVerticalHeight[segmentIndex] / 2) {
                    segmentSequence--;
                }
                // Right-half sequences continue past the top tick, offset by the index of the top
                // tick, or of the tick just left of the top when the value count is even.
                if (event.getX() > getWidth() / 2) {
                    segmentSequence += (mValues.length - 1) / 2;
                }
                mSelectPosition = segmentSequence;
                startAnimateByPosition(mSelectPosition);
                break;
            default:
                break;
        }
        //回调选中的位置
        if (mOnSelectListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            // Reported only on release, with the position as updated by this event.
            mOnSelectListener.onSelect(mSelectPosition);
        }
        return true;
    }

    /**
     * 动画移动到指定的刻度上
     */
    private void startAnimateByPosition(int selectPosition) {
        // The target sweep grows with the index, e.g. 7 values and position 3 give 3 × 45 = 135
        // degrees, the top of the dial.
        float segmentAngle = 270f / (mValues.length - 1);
        float targetAngle = selectPosition * segmentAngle;
        mSlideAnimator.setFloatValues(mCurrentAngle, targetAngle);
        // A running animation is not restarted; only its start and end values are replaced.
        if (!mSlideAnimator.isStarted()) {
            mSlideAnimator.start();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Each frame copies the animated sweep and schedules a redraw.
        mCurrentAngle = (float) animation.getAnimatedValue();
        invalidate();
    }

    /**
     * 触摸的范围左右多少
     */
    private boolean checkBoundary(float touchX, float touchY, int valideWidth, int validHeight) {
        //判断是否触点触到圆弧区域
        if (touchY >= DEFAULT_VALUE_DISPLAY_SIZE - 20 && touchY <= validHeight
                && touchX >= DEFAULT_VALUE_DISPLAY_SIZE && touchX <= valideWidth + 40) {
            // Accepted band: y from 20 px above DEFAULT_VALUE_DISPLAY_SIZE down to validHeight,
            // and x from DEFAULT_VALUE_DISPLAY_SIZE to 40 px past valideWidth.
            return true;
        }
        return false;
    }

    public interface OnSelectListener {
        /**
         * Receives an index into the values array.
         */
        void onSelect(int position);
    }
}
