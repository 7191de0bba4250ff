package cn.renlario.aonicardv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Driving guide lines laid over the video: two lines running from the bottom corners towards the
 * middle of the picture, crossed by three distance marks (red nearest, then yellow, then green).
 * The screens show it only while the "show_video_line" setting is on.
 */
public class VideoDirectLineView extends View {
    private static final int[] MARK_COLORS = {Color.RED, Color.YELLOW, Color.GREEN};
    /** Heights of the marks, as fractions of the lines' length from the bottom. */
    private static final float[] MARK_POSITIONS = {0.2f, 0.5f, 0.8f};

    private Paint linePaint;

    public VideoDirectLineView(Context context) {
        super(context);
        init();
    }

    public VideoDirectLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoDirectLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        // Bottom ends at 15 % and 85 % of the width, far ends at 40 % and 60 %, 45 % down.
        float bottomLeftX = width * 0.15f;
        float bottomRightX = width * 0.85f;
        float topLeftX = width * 0.40f;
        float topRightX = width * 0.60f;
        float bottomY = height;
        float topY = height * 0.45f;

        for (int i = 0; i < MARK_POSITIONS.length; i++) {
            float from = i == 0 ? 0f : MARK_POSITIONS[i - 1];
            float to = MARK_POSITIONS[i];
            linePaint.setColor(MARK_COLORS[i]);
            // Both side lines, coloured by the band they cross.
            canvas.drawLine(lerp(bottomLeftX, topLeftX, from), lerp(bottomY, topY, from),
                    lerp(bottomLeftX, topLeftX, to), lerp(bottomY, topY, to), linePaint);
            canvas.drawLine(lerp(bottomRightX, topRightX, from), lerp(bottomY, topY, from),
                    lerp(bottomRightX, topRightX, to), lerp(bottomY, topY, to), linePaint);
            // The mark across at the band's far end.
            float y = lerp(bottomY, topY, to);
            float left = lerp(bottomLeftX, topLeftX, to);
            float right = lerp(bottomRightX, topRightX, to);
            float tick = (right - left) * 0.15f;
            canvas.drawLine(left, y, left + tick, y, linePaint);
            canvas.drawLine(right - tick, y, right, y, linePaint);
        }
        linePaint.setColor(MARK_COLORS[MARK_COLORS.length - 1]);
        float last = MARK_POSITIONS[MARK_POSITIONS.length - 1];
        canvas.drawLine(lerp(bottomLeftX, topLeftX, last), lerp(bottomY, topY, last), topLeftX, topY, linePaint);
        canvas.drawLine(lerp(bottomRightX, topRightX, last), lerp(bottomY, topY, last), topRightX, topY, linePaint);
    }

    private static float lerp(float from, float to, float fraction) {
        return from + (to - from) * fraction;
    }
}
