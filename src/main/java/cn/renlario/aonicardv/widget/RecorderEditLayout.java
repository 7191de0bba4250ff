/*
 * Hosts the pop_recorder_edit bar inside an ordinary layout: each constructor inflates it, and
 * taps on the download, delete and share rows are forwarded to the OnEditListener given through
 * setOnEditListener. The rows and labels are public, so the owner can restyle or disable them
 * directly.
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

/**
 * Inline bar of the recorder's viewers with download, delete and share buttons; the recorder twin
 * of EditLayout, built from the same pop_recorder_edit layout as RecorderEditPopWindow.
 */
public class RecorderEditLayout extends LinearLayout {
    /**
     * Null until setOnEditListener is called; taps before that do nothing.
     */
    private OnEditListener onEditListener;

    public RelativeLayout downloadRl;
    public TextView downloadTv;
    public RelativeLayout deleteRl;
    public TextView deleteTv;
    public RelativeLayout shareRl;
    public TextView shareTv;

    public RecorderEditLayout(Context context) {
        super(context);
        init(context);
    }

    public RecorderEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecorderEditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflated without a parent, so the root's own layout params are dropped; the explicit
        // MATCH_PARENT params on the next line make the bar fill this layout.
        View view = LayoutInflater.from(context).inflate(R.layout.pop_recorder_edit, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        downloadTv = (TextView) view.findViewById(R.id.tv_download);
        deleteTv = (TextView) view.findViewById(R.id.tv_delete);
        shareTv = (TextView) view.findViewById(R.id.tv_share);

        downloadRl = (RelativeLayout) view.findViewById(R.id.rl_download);
        deleteRl = (RelativeLayout) view.findViewById(R.id.rl_delete);
        shareRl = (RelativeLayout) view.findViewById(R.id.rl_share);

        // The clickable areas are the RelativeLayout rows, not the labels, so a tap anywhere in a
        // row counts.
        downloadRl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEditListener != null) {
                    onEditListener.download();
                }
            }
        });
        deleteRl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEditListener != null) {
                    onEditListener.delete();
                }
            }
        });
        shareRl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEditListener != null) {
                    onEditListener.share();
                }
            }
        });
    }

    public void setOnEditListener(OnEditListener onEditListener) {
        this.onEditListener = onEditListener;
    }

    /**
     * Each method is called with no argument; the receiver decides which items it acts on.
     */
    public interface OnEditListener {
        void delete();

        void download();

        void share();
    }
}
