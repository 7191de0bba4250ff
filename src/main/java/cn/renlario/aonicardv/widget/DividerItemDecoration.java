package cn.renlario.aonicardv.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One-pixel gap after every cell of the horizontal thumbnail strips: nine cells of (width - 8) / 9
 * and eight gaps fill the screen. The gap is painted in the given colour (0 leaves it clear).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final int DIVIDER_WIDTH = 1;

    private Paint paint;

    public DividerItemDecoration(int color) {
        paint = new Paint();
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        boolean isLast = adapter != null && position == adapter.getItemCount() - 1;
        outRect.set(0, 0, isLast ? 0 : DIVIDER_WIDTH, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (paint.getAlpha() == 0) {
            return;
        }
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int left = child.getRight();
            c.drawRect(left, top, left + DIVIDER_WIDTH, bottom, paint);
        }
    }
}
