package cn.renlario.aonicardv.util;

import cn.renlario.aonicardv.Constant;
import cn.renlario.aonicardv.widget.AlbumDecoration;

import java.util.List;

/**
 * Layout of the 3-column album grids, whose items are grouped by date. Each
 * AlbumDecoration.DecorationBean gives a group's first position, date and item count; the
 * decoration draws the date header above the group's first row.
 */
public final class AoniBeanDecorationUtils {
    private static final int SPAN_COUNT = 3;

    private AoniBeanDecorationUtils() {
    }

    /**
     * Span of the item at position: 1, except that the last item of a group fills the rest of its
     * row, so that every group starts on a new row under its header.
     */
    public static int getSpanSize(List<AlbumDecoration.DecorationBean> beans, int position) {
        AlbumDecoration.DecorationBean bean = getGroup(beans, position);
        if (bean == null) {
            return 1;
        }
        int indexInGroup = position - bean.getStartPosition();
        if (indexInGroup == bean.getCount() - 1) {
            return SPAN_COUNT - (indexInGroup % SPAN_COUNT);
        }
        return 1;
    }

    /**
     * Column of the item within its group's rows: Constant.DecorationParam LEFT, MIDDLE or RIGHT.
     */
    public static int getDirectionByItemPosition(List<AlbumDecoration.DecorationBean> beans, int position) {
        AlbumDecoration.DecorationBean bean = getGroup(beans, position);
        if (bean == null) {
            return Constant.DecorationParam.LEFT;
        }
        switch ((position - bean.getStartPosition()) % SPAN_COUNT) {
            case 1:
                return Constant.DecorationParam.MIDDLE;
            case 2:
                return Constant.DecorationParam.RIGHT;
            default:
                return Constant.DecorationParam.LEFT;
        }
    }

    private static AlbumDecoration.DecorationBean getGroup(List<AlbumDecoration.DecorationBean> beans, int position) {
        if (beans == null) {
            return null;
        }
        for (AlbumDecoration.DecorationBean bean : beans) {
            if (position >= bean.getStartPosition() && position < bean.getStartPosition() + bean.getCount()) {
                return bean;
            }
        }
        return null;
    }
}
