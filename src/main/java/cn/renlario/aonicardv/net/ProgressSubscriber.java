/*
 * Ties a subscriber to a progress dialog built from the context given at construction. onStart
 * shows the dialog. onNext, onError and onCompleted each close it if it is still showing, so it
 * goes away at the first of them. Subclasses that override these without calling super leave the
 * dialog as it is.
 */
package cn.renlario.aonicardv.net;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.renlario.aonicardv.bean.ResponseResultBean;
import cn.renlario.aonicardv.util.DialogUtils;

import rx.Subscriber;

/**
 * Shows a progress dialog while a request runs. Cancelling the dialog unsubscribes and calls
 * onCancel(). Subclasses call the super methods when they want the dialog shown or closed.
 */
public class ProgressSubscriber extends Subscriber<ResponseResultBean> {
    private Dialog progressDialog;

    public ProgressSubscriber(Context context) {
        progressDialog = new DialogUtils().getCustomProgressDialog(context);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Checked first so a subscriber that has already ended is not unsubscribed again;
                // onCancel runs either way.
                if (!isUnsubscribed()) {
                    unsubscribe();
                }
                ProgressSubscriber.this.onCancel();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Prevents a second show call on a dialog that is already up.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onCompleted() {
        dismissProgressDialog();
    }

    @Override
    public void onError(Throwable e) {
        dismissProgressDialog();
    }

    @Override
    public void onNext(ResponseResultBean resultBean) {
        dismissProgressDialog();
    }

    public void onCancel() {
    }

    /**
     * Reached from all three terminal methods; after the first dismissal isShowing is false, so
     * the later calls do nothing.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
