/*
 * Shows a non-cancelable warning dialog with a message and an OK text view. init sets up the
 * content, setHint fills the message and returns the dialog for chaining, and onCreate widens the
 * window to full width.
 */
package cn.renlario.aonicardv.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.renlario.aonicardv.R;

public class WarningDialog extends Dialog {
    private TextView warningWordTv;
    /**
     * Public so callers can attach their own click handler; the back key and outside touches
     * cannot close the dialog, so that handler has to dismiss it.
     */
    public TextView okTv;

    public WarningDialog(Context context) {
        super(context);
        init();
    }

    public WarningDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected WarningDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Stretches the window to full width, with its height fitted to the content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void init() {
        setContentView(R.layout.dialog_warning);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        warningWordTv = findViewById(R.id.tv_warning_word);
        okTv = findViewById(R.id.tv_ok);
    }

    public WarningDialog setHint(String hint) {
        warningWordTv.setText(hint);
        return this;
    }
}
