package cn.renlario.aonicardv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * Thumbnail of a file being downloaded: the part not yet downloaded is covered by a dark layer
 * that shrinks from the top as the progress grows, and the percentage is written in the middle.
 * No overlay is drawn at 0 and at 100.
 */
public class ProgressImageView extends ImageView {
    private int progress;
    private Paint coverPaint;
    private Paint textPaint;

    public ProgressImageView(Context context) {
        super(context);
        init();
    }

    public ProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        coverPaint = new Paint();
        coverPaint.setColor(Color.parseColor("#99000000"));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    /**
     * @param progress percent, 0 to 100
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress <= 0 || progress >= 100) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        float coverBottom = height * (100 - progress) / 100f;
        canvas.drawRect(0, 0, width, coverBottom, coverPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.drawText(progress + "%", width / 2f, height / 2f - (fm.ascent + fm.descent) / 2f, textPaint);
    }
}
