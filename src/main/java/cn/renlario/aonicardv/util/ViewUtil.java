package cn.renlario.aonicardv.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Switches a screen part between its content and its no-data view, by the Constant.LAYOUT_*
 * states: 0 loading, 1 empty, 2 error, 3 data, 4 network error.
 */
public class ViewUtil {

    public static void showContentLayout(int state, View noDataLayout, View contentView) {
        showContentLayout(state, noDataLayout, contentView, 0, null);
    }

    /**
     * For the empty and error states the no-data view shows in place of the content, with the
     * given image and hint (set on the first ImageView and TextView inside it, when given).
     * Loading and data show the content.
     */
    public static void showContentLayout(int state, View noDataLayout, View contentView, int emptyImageRes, String emptyText) {
        switch (state) {
            case 1:
            case 2:
            case 4:
                if (noDataLayout != null) {
                    if (emptyImageRes != 0) {
                        ImageView imageView = findFirst(noDataLayout, ImageView.class);
                        if (imageView != null) {
                            imageView.setImageResource(emptyImageRes);
                        }
                    }
                    if (emptyText != null) {
                        TextView textView = findFirst(noDataLayout, TextView.class);
                        if (textView != null) {
                            textView.setText(emptyText);
                        }
                    }
                    noDataLayout.setVisibility(View.VISIBLE);
                }
                if (contentView != null) {
                    contentView.setVisibility(View.GONE);
                }
                break;
            case 0:
            case 3:
            default:
                if (noDataLayout != null) {
                    noDataLayout.setVisibility(View.GONE);
                }
                if (contentView != null) {
                    contentView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private static <T extends View> T findFirst(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findFirst(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
