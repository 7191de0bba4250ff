/*
 * Builds a non-cancelable share menu dialog whose rows each open a different activity and then
 * close the dialog. Every constructor funnels into init, which inflates the layout, wires the
 * click handlers and starts each row's entry animation, so the rows animate as soon as the dialog
 * is built. Callers may then call updateDialogBg to size the window and set its background image.
 * bgIv is the only view kept in a field because that later call needs it.
 */
package cn.renlario.aonicardv.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.module.ui.plus.BlueActivity;
import cn.renlario.aonicardv.module.ui.plus.ChoosePhotoActivity;
import cn.renlario.aonicardv.module.ui.plus.SelectTrackActivity;
import cn.renlario.aonicardv.module.ui.plus.SelectVideoActivity;

public class ShareDialog extends Dialog {
    /**
     * Background image view, filled by updateDialogBg after construction.
     */
    private ImageView bgIv;

    public ShareDialog(Context context) {
        super(context);
        init();
    }

    public ShareDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    public ShareDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    /**
     * The content view must be set before the findViewById calls, otherwise they return null.
     * setCancelable(false) stops the back key from closing the dialog, so from within it closes
     * through the cancel icon or a row's handler, each of which calls dismiss.
     */
    private void init() {
        setContentView(R.layout.dialog_share);
        setCancelable(false);

        bgIv = findViewById(R.id.iv_bg);
        TextView tvSharePhoto = findViewById(R.id.tv_share_photo);
        TextView tvShareVideo = findViewById(R.id.tv_share_video);
        TextView tvHistroyTrack = findViewById(R.id.tv_histroy_track);
        TextView tvRemoteCar = findViewById(R.id.tv_remote_car);
        TextView tvBlue = findViewById(R.id.tv_blue);
        ImageView ivCancel = findViewById(R.id.iv_cancel);
        LinearLayout llSharePhoto = findViewById(R.id.ll_share_photo);
        LinearLayout llRemoteCar = findViewById(R.id.ll_remote_car);
        LinearLayout llBlue = findViewById(R.id.ll_blue);
        LinearLayout llShareVideo = findViewById(R.id.ll_share_video);
        LinearLayout llHistroyTrack = findViewById(R.id.ll_histroy_track);

        //隐藏远程控车功能
        llBlue.setVisibility(View.VISIBLE);
        // INVISIBLE, unlike GONE, keeps the row's space in the layout, so the other rows keep
        // their positions; an invisible view also receives no clicks, so the tvRemoteCar listener
        // below does not fire while this holds.
        llRemoteCar.setVisibility(View.INVISIBLE);

        // Each launching handler starts its activity with the dialog's context and dismisses
        // afterwards, so the menu is gone when the user comes back.
        tvSharePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ChoosePhotoActivity.class);
                getContext().startActivity(intent);
                dismiss();
            }
        });

        tvShareVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SelectVideoActivity.class);
                getContext().startActivity(intent);
                dismiss();
            }
        });

        tvHistroyTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SelectTrackActivity.class);
                getContext().startActivity(intent);
                dismiss();
            }
        });

        // This row only closes the dialog and opens nothing.
        tvRemoteCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvBlue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), BlueActivity.class);
                getContext().startActivity(intent);
                dismiss();
            }
        });

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // loadAnimation builds a new Animation object on each call, so reusing set_vai never
        // shares one running animation between views. llBlue plays the animation resource named
        // for the remote-car row.
        Animation set_vai = AnimationUtils.loadAnimation(getContext(), R.anim.tv_share_photo);
        llSharePhoto.startAnimation(set_vai);

        set_vai = AnimationUtils.loadAnimation(getContext(), R.anim.tv_share_video);
        llShareVideo.startAnimation(set_vai);

        set_vai = AnimationUtils.loadAnimation(getContext(), R.anim.tv_histroy_track);
        llHistroyTrack.startAnimation(set_vai);

        set_vai = AnimationUtils.loadAnimation(getContext(), R.anim.tv_histroy_track);
        llHistroyTrack.startAnimation(set_vai);

        set_vai = AnimationUtils.loadAnimation(getContext(), R.anim.tv_remote_car);
        llBlue.startAnimation(set_vai);

        set_vai = AnimationUtils.loadAnimation(getContext(), R.anim.iv_share_cancel);
        ivCancel.startAnimation(set_vai);
    }

    /**
     * Resizes the dialog window to the given width and height, which go straight into the window's
     * LayoutParams as pixels or as the MATCH_PARENT/WRAP_CONTENT constants, then shows the bitmap
     * in bgIv. For example, width 1080 and height 1920 give a 1080 by 1920 pixel window.
     */
    public void updateDialogBg(Bitmap bitmap, int width, int height) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = width;
        lp.height = height;
        getWindow().setAttributes(lp);

        bgIv.setImageBitmap(bitmap);
    }
}
