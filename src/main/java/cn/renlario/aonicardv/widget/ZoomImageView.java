/*
 * Shows a drawable through a single Matrix, which is reset to a centred fit whenever the image or
 * the view size changes, then scaled by pinch and double tap and shifted by drags. Each gesture
 * passes its change through fixTranslation before setImageMatrix, so the image stays centred on an
 * axis where it is smaller than the content area and leaves no gap on an axis where it is larger.
 * fitScale, recomputed by resetMatrix, is the lower bound of every zoom and the base that
 * MAX_SCALE and DOUBLE_TAP_SCALE multiply.
 */
package cn.renlario.aonicardv.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView for photos and track pictures: the image is fitted into the view, pinch zooms it up to
 * MAX_SCALE times the fitted size, a drag moves it while zoomed, and a double tap switches between
 * the fitted size and DOUBLE_TAP_SCALE.
 */
public class ZoomImageView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * The one matrix behind every transform; only uniform scales and translations are applied to
     * it, so MSCALE_X alone gives the zoom.
     */
    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private ScaleGestureDetector scaleGestureDetector;
    private GestureDetector gestureDetector;
    /** Scale that fits the whole image into the view. */
    private float fitScale = 1f;
    /**
     * Centroid of all pointers at the previous event, in view pixels, used as the origin of the
     * next pan step.
     */
    private float lastX;
    private float lastY;
    /**
     * Cleared to 0 when a gesture ends, so the next event always re-seeds lastX and lastY.
     */
    private int lastPointerCount;

    public ZoomImageView(Context context) {
        super(context);
        init(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The MATRIX scale type makes ImageView draw through the matrix passed to setImageMatrix.
        super.setScaleType(ScaleType.MATRIX);
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (getDrawable() == null) {
                    return false;
                }
                float scale = getCurrentScale();
                float factor = detector.getScaleFactor();
                float target = scale * factor;
                // Example: fitScale 0.25 allows scales from 0.25 to 1.0; at 0.9 a factor of 1.2
                // would give 1.08, so the factor is cut to 1.0 / 0.9, about 1.11, landing exactly
                // on the maximum.
                if (target > fitScale * MAX_SCALE) {
                    factor = fitScale * MAX_SCALE / scale;
                } else if (target < fitScale) {
                    factor = fitScale / scale;
                }
                // Scaling about the pinch focus keeps the point under the fingers still before
                // fixTranslation pulls the edges back in.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixTranslation();
                setImageMatrix(matrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (getDrawable() == null) {
                    return false;
                }
                float scale = getCurrentScale();
                // More than 1 % above fitScale counts as zoomed, absorbing float drift; with
                // fitScale 0.25 a tap at 0.25 targets 0.5 (factor 2), and a tap at 0.6 returns to
                // 0.25.
                float target = scale > fitScale * 1.01f ? fitScale : fitScale * DOUBLE_TAP_SCALE;
                float factor = target / scale;
                matrix.postScale(factor, factor, e.getX(), e.getY());
                fixTranslation();
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new drawable is fitted from scratch, dropping any zoom of the previous one.
        resetMatrix();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    /**
     * Fits the image into the view and centres it.
     */
    private void resetMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // setImageDrawable can run from the ImageView constructor before this class's field
        // initializers, so matrix may still be null here.
        if (matrix == null) {
            return;
        }
        matrix.reset();
        // Without a drawable, a laid-out size or intrinsic dimensions the matrix stays identity
        // and fitScale keeps its previous value.
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            setImageMatrix(matrix);
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        // Example: a 4000 x 1000 image in a 1000 x 500 content area gives min(0.25, 0.5) = 0.25, a
        // 1000 x 250 picture, then a translation of (0, 125) to centre it vertically.
        fitScale = Math.min(viewWidth * 1f / dw, viewHeight * 1f / dh);
        matrix.postScale(fitScale, fitScale);
        matrix.postTranslate((viewWidth - dw * fitScale) / 2f, (viewHeight - dh * fitScale) / 2f);
        setImageMatrix(matrix);
    }

    private float getCurrentScale() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private RectF getImageRect() {
        RectF rect = new RectF();
        Drawable drawable = getDrawable();
        if (drawable != null) {
            rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            matrix.mapRect(rect);
        }
        return rect;
    }

    /**
     * Keeps the image centred along an axis where it is smaller than the view, and keeps the view
     * covered along an axis where it is larger.
     */
    private void fixTranslation() {
        RectF rect = getImageRect();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float dx = 0;
        float dy = 0;
        if (rect.width() <= viewWidth) {
            // Example with content width 1000: an 800-wide image at left 50 moves by 50 to sit
            // centred at left 100; a 2000-wide image at left 30 moves by -30 so its edge meets the
            // view's.
            dx = (viewWidth - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < viewWidth) {
            dx = viewWidth - rect.right;
        }
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // Both detectors see every event before the pan logic, so a pinch already in progress is
        // known when the move below is handled.
        gestureDetector.onTouchEvent(event);
        scaleGestureDetector.onTouchEvent(event);

        float x = 0;
        float y = 0;
        int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= pointerCount;
        y /= pointerCount;
        // Adding or lifting a finger makes the centroid jump; re-seeding the last point here turns
        // that jump into no pan.
        if (pointerCount != lastPointerCount) {
            lastX = x;
            lastY = y;
            lastPointerCount = pointerCount;
        }
        boolean zoomed = getCurrentScale() > fitScale * 1.01f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // A drag that starts while zoomed stays with this view; at fit size the parent
                    // may take it.
                    getParent().requestDisallowInterceptTouchEvent(zoomed);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // No pan during a pinch, whose movement is already applied through the scale focus
                // point.
                if (zoomed && !scaleGestureDetector.isInProgress()) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    fixTranslation();
                    setImageMatrix(matrix);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastPointerCount = 0;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        // Consuming every event keeps the rest of the gesture, including double taps, coming to
        // this view.
        return true;
    }
}
