/*
 * getItemOffsets and onDraw both find a child's group by scanning decorationBeanList in order. The
 * offsets reserve headerHeight above the first SPAN_COUNT positions of each group, and onDraw
 * fills that gap above the group's first item with a white band and the date. The list passed to
 * the constructor is kept as it is, so its groups must match the adapter's current positions.
 * Pixel sizes are worked out once, on the first call that has the RecyclerView at hand.
 */
package cn.renlario.aonicardv.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Date headers of the three-column album grids. Each group starts on a new row (see
 * AoniBeanDecorationUtils.getSpanSize); the cells of a group's first row get room above them and
 * the group's date is drawn there across the whole width.
 */
public class AlbumDecoration extends RecyclerView.ItemDecoration {
    /**
     * Must equal the grid's column count, since it decides how many cells of a group form its
     * first row.
     */
    private static final int SPAN_COUNT = 3;
    private static final float HEADER_HEIGHT_DP = 36;
    private static final float TEXT_SIZE_SP = 14;
    private static final float TEXT_LEFT_DP = 12;

    private List<DecorationBean> decorationBeanList;
    private Paint backgroundPaint;
    private Paint textPaint;
    private int headerHeight;
    private float textLeft;

    public AlbumDecoration(List<DecorationBean> decorationBeanList) {
        this.decorationBeanList = decorationBeanList;
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.WHITE);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#333333"));
    }

    /**
     * Sizes depend on the screen density, which is known once the list is attached.
     */
    private void initSize(RecyclerView parent) {
        // A positive headerHeight marks the sizes as done, so the first call fixes all three
        // values.
        if (headerHeight > 0) {
            return;
        }
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HEADER_HEIGHT_DP,
                parent.getResources().getDisplayMetrics());
        textLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TEXT_LEFT_DP,
                parent.getResources().getDisplayMetrics());
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                parent.getResources().getDisplayMetrics()));
    }

    /**
     * The group that holds the adapter position, or null.
     */
    private DecorationBean getGroup(int position) {
        if (decorationBeanList == null || position < 0) {
            return null;
        }
        for (DecorationBean bean : decorationBeanList) {
            // The range is half-open: a group starting at 6 with count 4 holds positions 6 to 9.
            // The first matching group wins.
            if (position >= bean.getStartPosition() && position < bean.getStartPosition() + bean.getCount()) {
                return bean;
            }
        }
        return null;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        initSize(parent);
        // A child being removed can report a negative position; getGroup then returns null and the
        // child gets no offset.
        int position = parent.getChildAdapterPosition(view);
        DecorationBean group = getGroup(position);
        // For a group starting at 6, positions 6, 7 and 8 get the top offset and 9 does not; every
        // item of a group with fewer than three items gets it.
        if (group != null && position - group.getStartPosition() < SPAN_COUNT) {
            outRect.set(0, headerHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        initSize(parent);
        int left = parent.getPaddingLeft();
        // The band spans the list's full inner width, not just the child's width.
        int right = parent.getWidth() - parent.getPaddingRight();
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            DecorationBean group = getGroup(position);
            // Only the group's first item draws the band, so when that item is not among the
            // laid-out children, no band is drawn for its group.
            if (group == null || position != group.getStartPosition()) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The band ends at the top of the child's margin and fills the headerHeight gap that
            // getItemOffsets left above it.
            int bottom = child.getTop() - params.topMargin;
            int top = bottom - headerHeight;
            c.drawRect(left, top, right, bottom, backgroundPaint);
            // Centres the text vertically: fontMetrics.top is negative, so with headerHeight 108,
            // top -30 and bottom 8 the baseline is top + (108 - 8 + 30) / 2 = top + 65, which puts
            // the middle of the glyphs at 54.
            float baseline = top + (headerHeight - fontMetrics.bottom - fontMetrics.top) / 2;
            // A group without a date draws an empty string.
            c.drawText(group.getDate() == null ? "" : group.getDate(), left + textLeft, baseline, textPaint);
        }
    }

    /**
     * One date group of the grid: its first adapter position, its date and how many items it has.
     */
    public static class DecorationBean {
        /**
         * The item count, together with startPosition, gives the range of adapter positions in the
         * group.
         */
        private int startPosition;
        private String date;
        private int count;

        public DecorationBean(int startPosition, String date, int count) {
            this.startPosition = startPosition;
            this.date = date;
            this.count = count;
        }

        public int getStartPosition() {
            return startPosition;
        }

        public String getDate() {
            return date;
        }

        public int getCount() {
            return count;
        }

        @Override
        public String toString() {
            return "DecorationBean{startPosition=" + startPosition + ", date='" + date + "', count=" + count + "}";
        }
    }
}
