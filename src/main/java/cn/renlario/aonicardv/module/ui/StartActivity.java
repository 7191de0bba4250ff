/*
 * Splash screen that fits a background image to the screen width, crops it vertically to the root
 * view, and decides where to go next. On first run, while is_agree_privacy is unset, it shows a
 * non-cancelable privacy dialog. Agreeing saves the flag, initializes the third-party SDKs and
 * leaves at once; declining offers a quit dialog. Once the user has agreed, the SDKs start and
 * after one second the screen opens PermissionsActivity if is_agree_permissions is unset,
 * otherwise the guide or main screen. The delayed jump pauses in onStop and is posted again in
 * onRestart.
 */
package cn.renlario.aonicardv.module.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.module.ui.base.BaseActivity;
import cn.renlario.aonicardv.module.ui.my.PrivacyDetailActivity;
import cn.renlario.aonicardv.module.ui.my.UserDetailActivity;
import cn.renlario.aonicardv.util.SpUtils;
import cn.renlario.aonicardv.util.UIUtil;
import cn.renlario.aonicardv.widget.CustomDialog;

import com.mob.MobSDK;
import com.tencent.bugly.Bugly;

public class StartActivity extends BaseActivity {

    private LinearLayout mLlRootStart;
    private CustomDialog mUserAgreementDialog;
    private CustomDialog mEscDialog;
    /**
     * Set only on the already-agreed path; onStop and onRestart use it to cancel and re-post the
     * delayed jump.
     */
    private Runnable mStartRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_start);
        super.onCreate(savedInstanceState);
        mLlRootStart = findViewById(R.id.ll_root_start);
        scaleImage(this, mLlRootStart, R.mipmap.start);
        // Defaults to false, so a fresh install always starts with the agreement dialog.
        Boolean isAgree = Boolean.valueOf(SpUtils.getBoolean("is_agree_privacy", false));
        if (!isAgree) {
            showUserAgreementDialog();
        } else {
            initThirdPlatform();
            mStartRunnable = new Runnable() {
                @Override
                public void run() {
                    Boolean agreePermissions = Boolean.valueOf(SpUtils.getBoolean("is_agree_permissions", false));
                    if (!agreePermissions) {
                        startActivity(PermissionsActivity.class);
                    } else {
                        jumpActivity();
                    }
                    // The splash finishes after either jump, so back navigation does not return to
                    // it.
                    finish();
                }
            };
            mHandler.postDelayed(mStartRunnable, 1000);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removing the pending jump while the splash is hidden stops navigation in the background;
        // onRestart posts it again with a fresh one-second delay.
        if (mStartRunnable != null) {
            mHandler.removeCallbacks(mStartRunnable);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mStartRunnable != null) {
            mHandler.postDelayed(mStartRunnable, 1000);
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void initVariable() {
    }

    @Override
    public void setListener() {
    }

    public void showUserAgreementDialog() {
        if (mUserAgreementDialog == null) {
            mUserAgreementDialog = new CustomDialog.AlertBuilder(this).
                    setNegativeBtn(getString(R.string.privacy_bt_agree), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Consent is saved before the SDKs start and before navigating, so the
                            // next launch takes the delayed path in onCreate.
                            SpUtils.putBoolean("is_agree_privacy", true);
                            initThirdPlatform();
                            dialog.dismiss();
                            Boolean agreePermissions = Boolean.valueOf(SpUtils.getBoolean("is_agree_permissions", false));
                            if (!agreePermissions) {
                                startActivity(PermissionsActivity.class);
                            } else {
                                jumpActivity();
                            }
                            finish();
                        }
                    })
                    .setUserAgreementBtn(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 21) {
                                startActivity(UserDetailActivity.class);
                            } else {
                                startActivity(PrivacyDetailActivity.class);
                            }
                        }
                    })
                    .setPositiveBtn(getString(R.string.privacy_bt_no_agree), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            showEscDialog();
                        }
                    })
                    .createUserAgreementDialog();
            // Neither the back key nor an outside touch closes it; only its buttons do.
            mUserAgreementDialog.setCancelable(false);
            mUserAgreementDialog.setCanceledOnTouchOutside(false);
        }
        mUserAgreementDialog.show();
    }

    /**
     * Starts the crash-reporting and Mob SDKs; in this file it runs only after privacy consent,
     * from either onCreate or the agree button.
     */
    public void initThirdPlatform() {
        if (!TextUtils.isEmpty("YOUR_BUGLY_APP_ID")) {
            Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        }
        MobSDK.init(this);
    }

    /**
     * Shown when the user declines: one button returns to the agreement dialog, the other closes
     * the splash.
     */
    private void showEscDialog() {
        if (mEscDialog == null) {
            mEscDialog = new CustomDialog.AlertBuilder(this).
                    setTitleText(getString(R.string.dialog_quit_title)).
                    setContentText(getString(R.string.dialog_quit_content)).
                    setNegativeBtnTextColor(UIUtil.getColor(R.color.privacy_content_special_color)).
                    setNegativeBtn(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            showUserAgreementDialog();
                        }
                    })
                    .setPositiveBtnTextColor(UIUtil.getColor(R.color.privacy_content_no_agree_color)).
                    setPositiveBtn(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Closing here saves no consent, so the next launch shows the
                            // agreement dialog again.
                            finish();
                        }
                    }).
                    create();
            mEscDialog.setCancelable(false);
            mEscDialog.setCanceledOnTouchOutside(false);
        }
        mEscDialog.show();
    }

    /**
     * 适应图片宽，裁剪高度
     *
     * @param activity
     * @param view
     * @param resID
     */
    public void scaleImage(final Activity activity, final View view, int resID) {
        //获取屏幕宽高
        Point outSize = new Point();
        // For example, a 1080-pixel-wide screen and a 750x1334 image give a height of round(1334 ×
        // 1080 / 750) = 1921.
        activity.getWindow().getWindowManager().getDefaultDisplay().getSize(outSize);
        // 解析将要被处理的图片
        final Bitmap srcBitmap = BitmapFactory.decodeResource(activity.getResources(), resID);
        if (srcBitmap == null) {
            return;
        }
        // 按屏幕宽度计算缩放后的高度
        final int imageHeight = Math.round(srcBitmap.getHeight() * outSize.x * 1.0f / srcBitmap.getWidth());

        Bitmap imageBitmap = Bitmap.createScaledBitmap(srcBitmap, outSize.x, imageHeight, false);

        // Cropping waits for a pre-draw callback because the view's measured height is only known
        // after layout; the listener is never removed, so it runs before every draw.
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {

                // After the scaled bitmap has been recycled by an earlier crop, later pre-draws
                // return without doing anything.
                if (imageBitmap.isRecycled()) {
                    return true;
                }
                // 计算上下裁剪的高度
                int viewMeasuredHeight = view.getMeasuredHeight();
                int imageBitmapHeight = imageBitmap.getHeight();
                // For example, a 1921-pixel image in a 1800-pixel view gives cutY 60 and a
                // 1801-pixel crop. A view at least as tall as the image clamps cutY to 0, so the
                // whole image is used.
                int cutY = (imageBitmapHeight - viewMeasuredHeight) / 2;
                if (cutY <= 0) {
                    cutY = 0;
                }
                Bitmap bm = Bitmap.createBitmap(imageBitmap, 0, cutY, imageBitmap.getWidth(), imageBitmap.getHeight() - (cutY * 2));

                // 回收缩放后的原图
                if (!bm.equals(imageBitmap)) {
                    imageBitmap.recycle();
                    System.gc();
                }
                view.setBackground(new BitmapDrawable(getResources(), bm));
                return true;
            }
        });
    }

    private void jumpActivity() {
        // Defaults to true, so the guide opens unless the flag was stored as false. This method
        // does not finish; its callers finish after it.
        Boolean isLoadGuidePage = Boolean.valueOf(SpUtils.getBoolean("is_load_guide_page", true));
        if (isLoadGuidePage) {
            startActivity(GuideActivity.class);
        } else {
            startActivity(MainActivity.class);
        }
    }

}
