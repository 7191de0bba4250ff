/*
 * Adds a gap after each item of a linear RecyclerView in getItemOffsets and paints the drawable
 * into that gap in onDraw, beneath the items. Both use dividerSize, computed once in the
 * constructor, so the painted strip fills exactly the reserved space.
 */
package cn.renlario.aonicardv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a drawable between the rows (VERTICAL) or columns (HORIZONTAL) of a linear list. The
 * divider takes the drawable's intrinsic height (or width), at least one pixel.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    private Drawable divider;
    /**
     * Compared with LinearLayoutManager.VERTICAL only; any other value is treated as horizontal.
     */
    private int orientation;
    private int dividerSize;

    public RecycleViewDivider(Context context, int orientation, int drawableId) {
        this.orientation = orientation;
        divider = ContextCompat.getDrawable(context, drawableId);
        int intrinsic = divider == null ? 0
                : (orientation == LinearLayoutManager.VERTICAL ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth());
        // A drawable with no intrinsic size reports -1 and a missing one gives 0; either way the
        // gap becomes 1 pixel. A 2 px high drawable in a vertical list gives 2.
        dividerSize = Math.max(1, intrinsic);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // The gap goes below every item, the last one included.
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Without a drawable the 1 pixel gaps stay reserved but empty.
        if (divider == null) {
            return;
        }
        int childCount = parent.getChildCount();
        if (orientation == LinearLayoutManager.VERTICAL) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Adding the translation keeps the divider under an item while it animates; a
                // child ending at 300 and moved up by 12.4 puts the divider at 288.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                divider.setBounds(left, top, right, top + dividerSize);
                divider.draw(c);
            }
        } else {
            int top = parent.getPaddingTop();
            int bottom = parent.getHeight() - parent.getPaddingBottom();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                divider.setBounds(left, top, left + dividerSize, bottom);
                divider.draw(c);
            }
        }
    }
}
