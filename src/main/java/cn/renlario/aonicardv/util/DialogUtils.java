/*
 * Creates the app's dialogs, each configured but not shown, so the caller must still call show;
 * these are instance methods, so a DialogUtils object is needed first.
 */
package cn.renlario.aonicardv.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.widget.WarningDialog;

public class DialogUtils {

    /**
     * 取得一个对话框
     */
    @Deprecated
    public AlertDialog.Builder getAlertDialog(Context context) {
        // Devices at API 20 (KITKAT_WATCH) or lower get the api19 button style and newer ones the
        // regular style; the dialog cannot be cancelled by back or by a touch outside.
        int dialog_theme =Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH ? R.style.DialogButton_api19 : R.style.DialogButton;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, dialog_theme);
        builder.setCancelable(false);

        return builder;
    }

    /**
     * 取得一个自定义带message的对话框
     */
    public AlertDialog.Builder getCustomMessageAlertDialog(Context context, int msg) {
        int dialog_theme = Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH ? R.style.DialogButton_api19 : R.style.DialogButton;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, dialog_theme);
        // msg is a string resource id that setText(int) looks up, and the inflated layout must
        // contain tv_msg.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert, null);
        ((TextView) view.findViewById(R.id.tv_msg)).setText(msg);
        builder.setView(view);
        builder.setCancelable(false);

        return builder;
    }

    public Dialog getCustomProgressDialog(Context context) {
        Dialog progressDialog = new Dialog(context, R.style.CustomProgressDialogStyle);
        progressDialog.setContentView(R.layout.dialog_progress);
        // The back key can cancel this dialog, but a touch outside it cannot.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }

    /**
     * 取得一个进度加载条
     */
    public ProgressDialog getProgressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        // Neither the back key nor a touch outside can cancel this one.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }
    public WarningDialog getWarningDialog(Context context) {
        // Each call creates a new dialog with the base style; nothing is cached.
        return new WarningDialog(context, R.style.BaseDialogStyle);
    }
}
