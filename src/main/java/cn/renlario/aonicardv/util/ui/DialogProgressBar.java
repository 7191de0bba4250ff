package cn.renlario.aonicardv.util.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import cn.renlario.aonicardv.R;

/**
 * A spinning progress box with a line of text, e.g. an upload's "Uploading 42%".
 */
public class DialogProgressBar extends Dialog {
    private final TextView progressTv;

    public DialogProgressBar(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_progress_bar);
        setCanceledOnTouchOutside(false);
        progressTv = (TextView) findViewById(R.id.util_tv_progress);
    }

    public void setText(String text) {
        progressTv.setText(text);
    }
}
