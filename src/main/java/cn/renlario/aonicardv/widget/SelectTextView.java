/*
 * Styles a TextView as an outlined chip: init builds a transparent rounded GradientDrawable, and
 * updateState recolours its outline and the text together whenever setSelected runs.
 */
package cn.renlario.aonicardv.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A music choice: a rounded chip whose outline and text turn to the accent colour while it is
 * selected.
 */
public class SelectTextView extends TextView {
    private static final int COLOR_NORMAL = Color.parseColor("#666666");
    private static final int COLOR_SELECTED = Color.parseColor("#1E88E5");

    private GradientDrawable background;
    private int strokeWidth;

    public SelectTextView(Context context) {
        super(context);
        init();
    }

    public SelectTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // One dp cut to whole pixels; at a density of 2.75 that is 2 px.
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics());
        background = new GradientDrawable();
        background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics()));
        // Transparent fill, so only the outline marks the chip.
        background.setColor(Color.TRANSPARENT);
        setBackground(background);
        updateState();
    }

    @Override
    public void setSelected(boolean selected) {
        // The super call comes first so that isSelected already returns the new value when
        // updateState reads it.
        super.setSelected(selected);
        updateState();
    }

    private void updateState() {
        // setSelected may run from the super constructor, before init.
        if (background == null) {
            return;
        }
        // Outline and text share one colour: grey when unselected, blue when selected.
        int color = isSelected() ? COLOR_SELECTED : COLOR_NORMAL;
        background.setStroke(strokeWidth, color);
        setTextColor(color);
    }
}
