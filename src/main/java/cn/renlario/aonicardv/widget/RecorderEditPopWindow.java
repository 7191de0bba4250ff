/*
 * Builds a PopupWindow from pop_recorder_edit whose four rows forward taps to an OnEditListener;
 * the cancel row is shown or removed once, by the constructor's showCancel flag. The window opens
 * with download, delete and share all disabled, and the owner turns them on through setEnable and
 * setShareEnable as the selection changes. A disabled row ignores taps, so the listener only hears
 * actions that are currently allowed.
 */
package cn.renlario.aonicardv.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.renlario.aonicardv.R;

/**
 * Bottom bar of the recorder album's edit mode: download, delete and share the selected files,
 * and, when built with showCancel, a button that cancels downloads. The recorder twin of
 * EditPopWindow; the caller supplies its width and height.
 */
public class RecorderEditPopWindow extends PopupWindow {
    /** Alpha of a disabled icon (no separate disabled download icon exists). */
    private static final float DISABLED_ALPHA = 0.4f;

    private Context context;
    private OnEditListener onEditListener;

    public RelativeLayout downloadRl;
    public TextView downloadTv;
    public RelativeLayout deleteRl;
    public TextView deleteTv;
    public RelativeLayout shareRl;
    public TextView shareTv;
    public RelativeLayout cancelRl;

    public RecorderEditPopWindow(int width, int height, Context context, boolean showCancel) {
        super(width, height);
        // Stored before init, which inflates the layout with it.
        this.context = context;
        init(showCancel);
    }

    private void init(boolean showCancel) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_recorder_edit, null);
        setContentView(view);
        setAnimationStyle(R.style.EditPopWindowStyle);

        downloadTv = (TextView) view.findViewById(R.id.tv_download);
        deleteTv = (TextView) view.findViewById(R.id.tv_delete);
        shareTv = (TextView) view.findViewById(R.id.tv_share);

        downloadRl = (RelativeLayout) view.findViewById(R.id.rl_download);
        deleteRl = (RelativeLayout) view.findViewById(R.id.rl_delete);
        shareRl = (RelativeLayout) view.findViewById(R.id.rl_share);
        cancelRl = (RelativeLayout) view.findViewById(R.id.rl_cancel);
        // GONE rather than INVISIBLE, so a hidden cancel row takes no space in the bar.
        cancelRl.setVisibility(showCancel ? View.VISIBLE : View.GONE);

        downloadRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEditListener != null) {
                    onEditListener.download();
                }
            }
        });
        deleteRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEditListener != null) {
                    onEditListener.delete();
                }
            }
        });
        shareRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEditListener != null) {
                    onEditListener.share();
                }
            }
        });
        // Reachable only when showCancel was true, since a GONE row cannot be tapped.
        cancelRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEditListener != null) {
                    onEditListener.cancel();
                }
            }
        });
        // Edit mode starts with nothing selected.
        setEnable(false);
        setShareEnable(false);
    }

    /**
     * Replaces any earlier listener; until one is set, taps on the rows are ignored.
     */
    public void setOnEditListenr(OnEditListener onEditListener) {
        this.onEditListener = onEditListener;
    }

    /**
     * Download and delete; share follows its own rule (setShareEnable).
     */
    public void setEnable(boolean enable) {
        // The same image is set for both states, so the dimming on the next line is the only
        // visual difference for download.
        downloadTv.setBackgroundResource(R.mipmap.download_enable_true);
        downloadTv.setAlpha(enable ? 1f : DISABLED_ALPHA);
        deleteTv.setBackgroundResource(enable ? R.mipmap.delete_enable_true : R.mipmap.delete_enable_false);
        downloadTv.setEnabled(enable);
        // Disabling the row, not just the label, is what stops its click listener from firing.
        downloadRl.setEnabled(enable);
        deleteTv.setEnabled(enable);
        deleteRl.setEnabled(enable);
    }

    /**
     * Kept apart from setEnable so share can follow a different rule than download and delete; it
     * swaps the image and enables the label and the row together.
     */
    public void setShareEnable(boolean enable) {
        shareTv.setBackgroundResource(enable ? R.mipmap.share_enable_true : R.mipmap.share_enable_false);
        shareTv.setEnabled(enable);
        shareRl.setEnabled(enable);
    }

    public interface OnEditListener {
        void delete();

        void download();

        void cancel();

        void share();
    }
}
