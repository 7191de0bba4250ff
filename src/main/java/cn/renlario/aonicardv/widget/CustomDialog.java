/*
 * AlertBuilder gathers texts, listeners, colours and window options; each create method passes its
 * layout and fallback texts to build, and some then rework the content view. build inflates the
 * layout and fills the title and content. It wires both buttons through setButton, hides the
 * divider when a button is hidden, then applies the cancel rules, an 80% width, the animation and
 * the dim. The builder's fields are never reset, so every dialog created from one builder shares
 * its settings.
 */
package cn.renlario.aonicardv.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.renlario.aonicardv.Constant;
import cn.renlario.aonicardv.R;

/**
 * Rounded alert used for confirmations, permission hints, the privacy agreement and the debug log.
 * It is only built through AlertBuilder; each create method picks its own layout and default texts.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class AlertBuilder {
        /**
         * Passed to setDialogInOutAnimResId to show the dialog without window animations.
         */
        private static final int ANIM_NONE = -2;

        /**
         * Used for inflating, for the fallback strings and as the dialog's context.
         */
        private Context context;
        private String titleText;
        private String contentText;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener userAgreementListener;
        private int positiveTextColor;
        private int negativeTextColor;
        /**
         * Separate flags are needed because every int, 0 included, is a valid colour, so the
         * colour value cannot mark whether one was set.
         */
        private boolean hasPositiveTextColor;
        private boolean hasNegativeTextColor;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private int animResId;
        /**
         * A negative value keeps the theme's dim; build applies only values of 0 or more.
         */
        private float dimAmount = -1f;

        public AlertBuilder(Context context) {
            this.context = context;
        }

        public AlertBuilder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public AlertBuilder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        /**
         * An empty text keeps the label that the chosen dialog uses by default.
         */
        public AlertBuilder setPositiveBtn(String text, DialogInterface.OnClickListener listener) {
            // A null text is also replaced by the default when a listener is given; a null text
            // with a null listener hides the button.
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public AlertBuilder setNegativeBtn(String text, DialogInterface.OnClickListener listener) {
            // Follows the same text and listener rules as the positive button.
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public AlertBuilder setPositiveBtnTextColor(int color) {
            this.positiveTextColor = color;
            this.hasPositiveTextColor = true;
            return this;
        }

        public AlertBuilder setNegativeBtnTextColor(int color) {
            this.negativeTextColor = color;
            this.hasNegativeTextColor = true;
            return this;
        }

        /**
         * Called with Constant.CUSTOM_DIALOG_USER_AGREEMENT or Constant.CUSTOM_DIALOG_PRIVACY_AGREEMENT
         * when one of the two links in the agreement text is tapped.
         */
        public AlertBuilder setUserAgreementBtn(DialogInterface.OnClickListener listener) {
            // The link does not dismiss the dialog; the listener gets the dialog and can do so.
            this.userAgreementListener = listener;
            return this;
        }

        public AlertBuilder setCanceled(boolean cancelable) {
            // False stops the back key from cancelling; build also applies it after the
            // outside-touch rule, so it also blocks cancelling by touching outside.
            this.cancelable = cancelable;
            return this;
        }

        public AlertBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * A window animation style, or ANIM_NONE for none; 0 keeps the theme's animations.
         */
        public AlertBuilder setDialogInOutAnimResId(int animResId) {
            // Applied in build, where only ANIM_NONE and positive values take effect.
            this.animResId = animResId;
            return this;
        }

        public AlertBuilder setDialogWindowBgDimAcount(float dimAmount) {
            this.dimAmount = dimAmount;
            return this;
        }

        /**
         * Title, message and two buttons.
         */
        public CustomDialog create() {
            // The view with the positive id defaults to the cancel label and the negative one to
            // the OK label; the listeners follow the view ids and get BUTTON_POSITIVE or
            // BUTTON_NEGATIVE. With no title given, the title view is hidden.
            return build(R.layout.dialog_custom,
                    context.getString(R.string.widget_custom_dialog_cancel),
                    context.getString(R.string.widget_custom_dialog_ok), null, null);
        }

        /**
         * The privacy agreement. Its text carries two links that report to the listener given to
         * setUserAgreementBtn.
         */
        public CustomDialog createUserAgreementDialog() {
            // The positive view defaults to the refuse label and the negative view to the agree
            // label, with a default title and no default content.
            final CustomDialog dialog = build(R.layout.dialog_custom_user_agreement,
                    context.getString(R.string.privacy_bt_no_agree),
                    context.getString(R.string.privacy_bt_agree),
                    context.getString(R.string.widget_user_agreement_title), null);
            // Whatever build put in the content view is replaced below by the spannable text.
            TextView contentTv = dialog.findViewById(R.id.tv_custom_dialog_content);
            String userAgreement = context.getString(R.string.widget_user_agreement_link);
            String privacyAgreement = context.getString(R.string.widget_privacy_agreement_link);
            // The default text is formatted with the two link strings; a custom contentText gets
            // links only where it contains those exact strings.
            String content = TextUtils.isEmpty(contentText)
                    ? context.getString(R.string.widget_user_agreement_content, userAgreement, privacyAgreement)
                    : contentText;
            SpannableString spannable = new SpannableString(content);
            int linkColor = ContextCompat.getColor(context, R.color.privacy_content_special_color);
            // Each link reports its own Constant code, so one listener can tell the two apart.
            addLink(spannable, content, userAgreement, linkColor, dialog, Constant.CUSTOM_DIALOG_USER_AGREEMENT);
            addLink(spannable, content, privacyAgreement, linkColor, dialog, Constant.CUSTOM_DIALOG_PRIVACY_AGREEMENT);
            contentTv.setText(spannable);
            // LinkMovementMethod is what passes taps on to the ClickableSpans; the transparent
            // highlight hides the tap background.
            contentTv.setMovementMethod(LinkMovementMethod.getInstance());
            contentTv.setHighlightColor(Color.TRANSPARENT);
            return dialog;
        }

        /**
         * Location permission was refused for good; the negative button leads to the app's settings.
         */
        public CustomDialog createLocationPermissionDialog() {
            // The negative view carries the go-to-settings label, but what it does comes only from
            // the caller's negative listener; without one it just dismisses.
            return build(R.layout.dialog_custom,
                    context.getString(R.string.widget_custom_dialog_cancel),
                    context.getString(R.string.widget_permission_dialog_to_setting),
                    context.getString(R.string.widget_location_permission_title),
                    context.getString(R.string.widget_location_permission_content));
        }

        /**
         * Storage permission was refused for good; the negative button leads to the app's settings.
         */
        public CustomDialog createStoragePermissionDialog() {
            return build(R.layout.dialog_custom,
                    context.getString(R.string.widget_custom_dialog_cancel),
                    context.getString(R.string.widget_permission_dialog_to_setting),
                    context.getString(R.string.widget_storage_permission_title),
                    context.getString(R.string.widget_storage_permission_content));
        }

        /**
         * Scrollable device and network information; the positive button copies it.
         */
        public CustomDialog createShowLogDialog() {
            // Here the positive view is labelled copy and the negative one cancel; copying happens
            // only in the caller's positive listener.
            CustomDialog dialog = build(R.layout.dialog_custom_show_log,
                    context.getString(R.string.widget_show_log_copy),
                    context.getString(R.string.widget_custom_dialog_cancel),
                    context.getString(R.string.widget_show_log_title), null);
            TextView contentTv = dialog.findViewById(R.id.tv_custom_dialog_content);
            // Lets long log text scroll inside the TextView rather than making the dialog taller.
            contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
            return dialog;
        }

        private void addLink(SpannableString spannable, String content, String link, final int color,
                             final CustomDialog dialog, final int which) {
            // Only the first occurrence of the link text is marked; if the text is absent there is
            // no link.
            int start = content.indexOf(link);
            if (start < 0) {
                return;
            }
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (userAgreementListener != null) {
                        userAgreementListener.onClick(dialog, which);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Draws the link in its colour and without an underline.
                    ds.setColor(color);
                    ds.setUnderlineText(false);
                }
            }, start, start + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        private CustomDialog build(int layoutResId, String defaultPositive, String defaultNegative,
                                   String defaultTitle, String defaultContent) {
            // Every dialog uses the BaseDialogStyle theme; the builder's window options are then
            // applied on top of it.
            final CustomDialog dialog = new CustomDialog(context, R.style.BaseDialogStyle);
            // Inflated without a parent, then set as the whole content view.
            View view = LayoutInflater.from(context).inflate(layoutResId, null);
            dialog.setContentView(view);

            TextView titleTv = view.findViewById(R.id.tv_custom_dialog_title);
            TextView contentTv = view.findViewById(R.id.tv_custom_dialog_content);
            TextView positiveTv = view.findViewById(R.id.tv_custom_dialog_positive);
            TextView negativeTv = view.findViewById(R.id.tv_custom_dialog_negative);
            View dividerView = view.findViewById(R.id.v_custom_dialog_btn_divider);

            // An empty title falls back to the default; when both are empty the title view is
            // hidden.
            String title = TextUtils.isEmpty(titleText) ? defaultTitle : titleText;
            if (titleTv != null) {
                if (TextUtils.isEmpty(title)) {
                    titleTv.setVisibility(View.GONE);
                } else {
                    titleTv.setVisibility(View.VISIBLE);
                    titleTv.setText(title);
                }
            }
            // With no content at all, the text the layout already has is left in place.
            String content = TextUtils.isEmpty(contentText) ? defaultContent : contentText;
            if (contentTv != null && content != null) {
                contentTv.setText(content);
            }

            setButton(dialog, positiveTv, positiveText, defaultPositive, positiveListener,
                    hasPositiveTextColor, positiveTextColor, DialogInterface.BUTTON_POSITIVE);
            setButton(dialog, negativeTv, negativeText, defaultNegative, negativeListener,
                    hasNegativeTextColor, negativeTextColor, DialogInterface.BUTTON_NEGATIVE);
            // The divider separates two buttons, so it is hidden when either of them is not
            // visible.
            if (dividerView != null && (positiveTv.getVisibility() != View.VISIBLE
                    || negativeTv.getVisibility() != View.VISIBLE)) {
                dividerView.setVisibility(View.GONE);
            }

            // setCanceledOnTouchOutside(true) also makes the dialog cancelable, so it goes first.
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            // Applied after the outside-touch rule, so setCancelable(false) wins: the dialog then
            // cancels neither on back nor on a touch outside.
            dialog.setCancelable(cancelable);

            Window window = dialog.getWindow();
            if (window != null) {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                // On a 1080 px wide screen the dialog is 864 px wide; the height follows the
                // content.
                window.setLayout((int) (dm.widthPixels * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT);
                if (animResId == ANIM_NONE) {
                    // Zero clears the window animations; animResId 0 skips both branches and keeps
                    // the theme's, and other negative values are ignored.
                    window.setWindowAnimations(0);
                } else if (animResId > 0) {
                    window.setWindowAnimations(animResId);
                }
                if (dimAmount >= 0) {
                    // The dim flag is added so the dim amount takes effect even if the theme does
                    // not dim.
                    window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    window.setDimAmount(dimAmount);
                }
            }
            return dialog;
        }

        /**
         * A button that was given neither a text nor a listener is hidden.
         */
        private void setButton(final CustomDialog dialog, TextView buttonTv, String text, String defaultText,
                               final DialogInterface.OnClickListener listener, boolean hasColor, int color,
                               final int which) {
            if (buttonTv == null) {
                return;
            }
            // Hidden only when both are null: an empty text with no listener still shows, with the
            // default label.
            if (listener == null && text == null) {
                buttonTv.setVisibility(View.GONE);
                return;
            }
            buttonTv.setVisibility(View.VISIBLE);
            // A null or empty text shows the default label.
            buttonTv.setText(TextUtils.isEmpty(text) ? defaultText : text);
            if (hasColor) {
                buttonTv.setTextColor(color);
            }
            buttonTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener the dialog stays open unless the listener dismisses it;
                    // without one a tap only dismisses.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
