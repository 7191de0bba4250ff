/*
 * The same share-and-delete bar, shown as a PopupWindow. The constructor passes the size to
 * PopupWindow and keeps the Context, which init uses to inflate pop_edit as the popup content with
 * the EditPopWindowStyle animation. Row taps go to the OnEditListener when one is set. The enable
 * setters switch each icon background together with the enabled flags of both the text view and
 * its row.
 */
package cn.renlario.aonicardv.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.renlario.aonicardv.R;

public class EditPopWindow extends PopupWindow {
    /**
     * Needed by init to inflate the content view.
     */
    private Context context;
    private OnEditListener onEditListener;

    public RelativeLayout deleteRl;
    public TextView deleteTv;
    public RelativeLayout shareRl;
    public TextView shareTv;

    public EditPopWindow(int width, int height, Context context) {
        super(width, height);
        this.context = context;
        // Must come after the context assignment, since init inflates through that field.
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_edit, null);
        setContentView(view);
        setAnimationStyle(R.style.EditPopWindowStyle);

        shareTv = (TextView) view.findViewById(R.id.tv_share);
        deleteTv = (TextView) view.findViewById(R.id.tv_delete);

        deleteRl = (RelativeLayout) view.findViewById(R.id.rl_delete);
        shareRl = (RelativeLayout) view.findViewById(R.id.rl_share);

        // The share row is made visible whatever the layout declares.
        shareRl.setVisibility(View.VISIBLE);

        shareRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps that arrive before a listener is set are dropped.
                if (onEditListener == null) {
                    return;
                }
                onEditListener.share();

            }
        });
        deleteRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEditListener == null) {
                    return;
                }
                onEditListener.delete();
            }
        });
    }

    /**
     * A null argument is ignored, so this cannot clear a listener once it is set.
     */
    public void setOnEditListener(OnEditListener onEditListener) {
        if (onEditListener == null) {
            return;
        }
        this.onEditListener = onEditListener;
    }

    /**
     * Enables or disables both actions, changing the text views and the rows together.
     */
    public void setEnable(boolean enable) {
        if (enable) {
            shareTv.setBackgroundResource(R.mipmap.share_enable_true);
            deleteTv.setBackgroundResource(R.mipmap.delete_enable_true);
        }else {
            shareTv.setBackgroundResource(R.mipmap.share_enable_false);
            deleteTv.setBackgroundResource(R.mipmap.delete_enable_false);
        }

        shareTv.setEnabled(enable);
        shareRl.setEnabled(enable);
        deleteTv.setEnabled(enable);
        deleteRl.setEnabled(enable);
    }

    /**
     * Changes only the delete action's icon and flags, leaving share as it is.
     */
    public void setDeleteEnable(boolean enable) {
        if (enable) {
            deleteTv.setBackgroundResource(R.mipmap.delete_enable_true);
        }else{
            deleteTv.setBackgroundResource(R.mipmap.delete_enable_false);
        }

        deleteTv.setEnabled(enable);
        deleteRl.setEnabled(enable);
    }

    public void setShareEnable(boolean enable) {
        if (enable) {
            shareTv.setBackgroundResource(R.mipmap.share_enable_true);
        }else{
            shareTv.setBackgroundResource(R.mipmap.share_enable_false);
        }

        shareTv.setEnabled(enable);
        shareRl.setEnabled(enable);
    }


    /**
     * Both callbacks come from the rows' click listeners.
     */
    public interface OnEditListener {
        void delete();

        void share();
    }
}
