/*
 * An inline share-and-delete bar: it inflates the pop_edit layout into itself and forwards taps on
 * the share and delete rows to an OnEditListener once one is set. The enable setters swap each
 * action's icon between its enabled and disabled image and set the row's enabled flag in the same
 * call, so look and clickability stay in step.
 */
package cn.renlario.aonicardv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.renlario.aonicardv.R;

public class EditLayout extends LinearLayout {
    private OnEditListener onEditListener;

    public RelativeLayout deleteRl;
    public TextView deleteTv;
    public RelativeLayout shareRl;
    public TextView shareTv;

    public EditLayout(Context context) {
        super(context);
        init(context);
    }

    public EditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        // Inflated with a null root, so the layout root's own params are ignored, and the explicit
        // MATCH_PARENT params make it fill this view.
        View view = LayoutInflater.from(context).inflate(R.layout.pop_edit, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        shareTv = (TextView) view.findViewById(R.id.tv_share);
        deleteTv = (TextView) view.findViewById(R.id.tv_delete);

        deleteRl = (RelativeLayout) view.findViewById(R.id.rl_delete);
        shareRl = (RelativeLayout) view.findViewById(R.id.rl_share);

        // The share row is made visible whatever the layout declares.
        shareRl.setVisibility(View.VISIBLE);

        shareRl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps that arrive before a listener is set are dropped.
                if (onEditListener == null) {
                    return;
                }
                onEditListener.share();

            }
        });
        deleteRl.setOnClickListener(new OnClickListener() {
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
    public void setOnEditListenr(OnEditListener onEditListener) {
        if (onEditListener == null) {
            return;
        }
        this.onEditListener = onEditListener;
    }
    /**
     * Switches both actions at once; only the rows' enabled flags change, and the text views'
     * flags stay as they are.
     */
    public void setEnable(boolean enable) {
        if (enable) {
            shareTv.setBackgroundResource(R.mipmap.share_enable_true);
            deleteTv.setBackgroundResource(R.mipmap.delete_enable_true);
        }else {
            shareTv.setBackgroundResource(R.mipmap.share_enable_false);
            deleteTv.setBackgroundResource(R.mipmap.delete_enable_false);
        }
        shareRl.setEnabled(enable);
        deleteRl.setEnabled(enable);
    }

    /**
     * Changes only the delete action's icon and row flag, leaving share as it is.
     */
    public void setDeleteEnable(boolean enable) {
        if (enable) {
            deleteTv.setBackgroundResource(R.mipmap.delete_enable_true);
        }else{
            deleteTv.setBackgroundResource(R.mipmap.delete_enable_false);
        }
        deleteRl.setEnabled(enable);

    }

    public void setShareEnable(boolean enable) {
        if (enable) {
            shareTv.setBackgroundResource(R.mipmap.share_enable_true);
        }else{
            shareTv.setBackgroundResource(R.mipmap.share_enable_false);
        }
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
