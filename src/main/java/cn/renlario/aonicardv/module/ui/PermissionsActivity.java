/*
 * Runs the permission screen, with a storage row and a location row whose icons show whether each
 * permission is held. Tapping a row makes one XXPermissions request and sets that row's icon to
 * selected or error; a permanent denial opens a dialog that can send the user to the system
 * permission settings. The OK button requests storage (below Android Q only) and then location.
 * The location result, granted or denied, saves is_agree_permissions and opens the guide or main
 * screen according to is_load_guide_page. Cancel opens a quit dialog that either retries that
 * chain or leaves the same way.
 */
package cn.renlario.aonicardv.module.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.renlario.aonicardv.MyApplication;
import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.module.ui.base.BaseActivity;
import cn.renlario.aonicardv.util.SpUtils;
import cn.renlario.aonicardv.util.UIUtil;
import cn.renlario.aonicardv.util.permission.PermissionUtil;
import cn.renlario.aonicardv.widget.CustomDialog;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class PermissionsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Row containers and status icons are bound in onCreate; each icon's background is swapped
     * between the selected, unselect and error drawables as results arrive.
     */
    LinearLayout mLlExternalStorage;
    TextView mTvExternalStorage;
    LinearLayout mLlLocation;
    TextView mTvLocation;
    /**
     * Each dialog is built on first use and then reused for later shows.
     */
    private CustomDialog mLocationDialog;
    private CustomDialog mStorageDialog;
    private CustomDialog mEscDialog;

    /**
     * Requested as one group, so the location icon turns selected only when the callback reports
     * all three granted, background location included.
     */
    private final String[] mLocationPremission = {
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_BACKGROUND_LOCATION"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.bg_window));
        setContentView(R.layout.activity_permission);

        mLlExternalStorage = findViewById(R.id.ll_external_storage);
        mLlExternalStorage.setOnClickListener(this);
        mTvExternalStorage = findViewById(R.id.tv_external_storage);
        // The storage row is made visible only below Android Q, where the OK flow still requests
        // storage; from Q on the request is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            mLlExternalStorage.setVisibility(View.VISIBLE);
            mTvExternalStorage.setBackground(PermissionUtil.checkExternalStorage(this) ?
                    UIUtil.getDrawable(R.mipmap.permission_select) : UIUtil.getDrawable(R.mipmap.permission_unselect));
        }

        mLlLocation = findViewById(R.id.ll_location);
        mLlLocation.setOnClickListener(this);
        mTvLocation = findViewById(R.id.tv_location);

        findViewById(R.id.tv_permission_cancel).setOnClickListener(this);
        findViewById(R.id.tv_permission_ok).setOnClickListener(this);

        // This repeats the icon update without a version check, so the storage icon is set on
        // every version even when the row was not made visible.
        mTvExternalStorage.setBackground(PermissionUtil.checkExternalStorage(this) ?
                UIUtil.getDrawable(R.mipmap.permission_select) : UIUtil.getDrawable(R.mipmap.permission_unselect));

        mTvLocation.setBackground(PermissionUtil.checkLocation(this) ?
                UIUtil.getDrawable(R.mipmap.permission_select) : UIUtil.getDrawable(R.mipmap.permission_unselect));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_external_storage:
                onRequestExternalStorage();
                break;
            case R.id.ll_location:
                onRequestLocation();
                break;
            case R.id.tv_permission_cancel:
                showEscDialog();
                break;
            case R.id.tv_permission_ok:
                onRequestPremission();
                break;
            default:
                break;
        }
    }

    /**
     * The BaseActivity hooks are left empty because all setup happens in onCreate.
     */
    @Override
    public void initData() {

    }

    @Override
    public void initVariable() {

    }

    @Override
    public void setListener() {

    }

    /**
     * Requests storage alone from the row tap; unlike the OK flow, it never moves on to location
     * or leaves the screen.
     */
    private void onRequestExternalStorage() {
        XXPermissions.with(this)
                .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // On a partial grant (all is false) the icon is left as it was.
                        if (all) {
                            mTvExternalStorage.setBackground(UIUtil.getDrawable(R.mipmap.permission_select));
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        mTvExternalStorage.setBackground(UIUtil.getDrawable(R.mipmap.permission_error));
                        // Only a permanent denial offers the settings dialog; an ordinary denial
                        // just shows the error icon, so the user can tap the row again.
                        if (never) {
                            showStorageDialog(permissions);
                        }
                    }
                });
    }

    /**
     * Same pattern as the storage row, applied to the three location permissions together.
     */
    public void onRequestLocation() {
        XXPermissions.with(this)
                .permission(mLocationPremission)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            mTvLocation.setBackground(UIUtil.getDrawable(R.mipmap.permission_select));
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        mTvLocation.setBackground(UIUtil.getDrawable(R.mipmap.permission_error));
                        if (never) {
                            showLocaationDialog(permissions);
                        }
                    }
                });
    }

    /**
     * Entry point for both the OK button and the quit dialog's retry button; in every completed
     * path it ends in nextLocation, which leaves the screen.
     */
    private void onRequestPremission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            nextLocation();
        } else {
            XXPermissions.with(this)
                    .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // If storage is only partly granted (all is false), this callback does
                            // not advance to location.
                            if (all) {
                                mTvExternalStorage.setBackground(UIUtil.getDrawable(R.mipmap.permission_select));
                                nextLocation();
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // A storage denial does not stop the chain: location is still
                            // requested, and the screen is left after that.
                            mTvExternalStorage.setBackground(UIUtil.getDrawable(R.mipmap.permission_error));
                            nextLocation();
                        }
                    });
        }

    }

    /**
     * Last step of the chain: a full grant or any denial saves the consent flag and opens the next
     * screen, so the user passes through whatever they chose.
     */
    private void nextLocation() {
        XXPermissions.with(this)
                .permission(mLocationPremission)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // With a partial location grant nothing happens here, so no flag is saved
                        // and the screen stays open.
                        if (all) {
                            mTvLocation.setBackground(UIUtil.getDrawable(R.mipmap.permission_select));
                            // MyApplication.initAndPermissions runs only when storage is also
                            // held; the denial path below never calls it.
                            if (PermissionUtil.checkExternalStorage(PermissionsActivity.this)) {
                                MyApplication.initAndPermissions();
                            }
                            Boolean isLoadGuidePage = SpUtils.getBoolean("is_load_guide_page", true);

                            // The flag is saved as true whatever was granted, so StartActivity
                            // stops routing here on later launches.
                            SpUtils.putBoolean("is_agree_permissions", true);
                            if (isLoadGuidePage) {
                                startActivity(GuideActivity.class);
                            } else {
                                startActivity(MainActivity.class);
                            }
                            finish();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // A denial still saves the flag and navigates, the same as a grant, except
                        // the application-level init is skipped.
                        mTvLocation.setBackground(UIUtil.getDrawable(R.mipmap.permission_error));
                        Boolean isLoadGuidePage = SpUtils.getBoolean("is_load_guide_page", true);

                        SpUtils.putBoolean("is_agree_permissions", true);
                        if (isLoadGuidePage) {
                            startActivity(GuideActivity.class);
                        } else {
                            startActivity(MainActivity.class);
                        }
                        finish();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a result comes back with request code 1025, both icons are recomputed from the
        // actual permission state, and a missing permission shows error rather than unselect.
        if (requestCode == 1025) {
            mTvExternalStorage.setBackground(PermissionUtil.checkExternalStorage(this) ?
                    UIUtil.getDrawable(R.mipmap.permission_select) : UIUtil.getDrawable(R.mipmap.permission_error));
            mTvLocation.setBackground(PermissionUtil.checkLocation(this) ?
                    UIUtil.getDrawable(R.mipmap.permission_select) : UIUtil.getDrawable(R.mipmap.permission_error));
        }
    }

    /**
     * The dialog is created only on the first call, so its settings button keeps the permission
     * list captured then, even on later calls.
     */
    private void showLocaationDialog(List<String> permissions) {
        if (mLocationDialog == null) {
            mLocationDialog = new CustomDialog.AlertBuilder(this).
                    setPositiveBtn("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeBtn("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Opens the system settings page for the permanently denied
                            // permissions, because they can no longer be requested in-app.
                            XXPermissions.startPermissionActivity(PermissionsActivity.this, permissions);
                        }
                    })
                    .createLocationPermissionDialog();
        }
        // The back key can dismiss the dialog but a touch outside it cannot; both are set again on
        // every show.
        mLocationDialog.setCancelable(true);
        mLocationDialog.setCanceledOnTouchOutside(false);
        mLocationDialog.show();
    }

    /**
     * Storage counterpart of showLocaationDialog, with the same one-time build and captured
     * permission list.
     */
    private void showStorageDialog(List<String> permissions) {
        if (mStorageDialog == null) {
            mStorageDialog = new CustomDialog.AlertBuilder(this).
                    setPositiveBtn("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    })
                    .setNegativeBtn("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            XXPermissions.startPermissionActivity(PermissionsActivity.this, permissions);
                        }
                    })
                    .createStoragePermissionDialog();
        }
        mStorageDialog.setCancelable(true);
        mStorageDialog.setCanceledOnTouchOutside(false);
        mStorageDialog.show();
    }

    /**
     * Quit confirmation: one button retries the full request chain, and the other leaves without
     * requesting anything.
     */
    private void showEscDialog() {
        if (mEscDialog == null) {
            mEscDialog = new CustomDialog.AlertBuilder(this).
                    setTitleText(getString(R.string.dialog_quit_title)).
                    setContentText(getString(R.string.dialog_quit_content)).
                    setNegativeBtnTextColor(UIUtil.getColor(R.color.privacy_content_special_color)).
                    setNegativeBtn(getString(R.string.permission_dialog_ok), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Retries through onRequestPremission, so below Q storage is requested
                            // again before location.
                            onRequestPremission();
                        }
                    })
                    .setPositiveBtnTextColor(UIUtil.getColor(R.color.privacy_content_no_agree_color)).
                    setPositiveBtn(getString(R.string.permission_dialog_close), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // Leaving from here also saves is_agree_permissions as true, so the
                            // user is not sent back to this screen on later launches.
                            Boolean isLoadGuidePage = SpUtils.getBoolean("is_load_guide_page", true);
                            SpUtils.putBoolean("is_agree_permissions", true);
                            if (isLoadGuidePage) {
                                startActivity(GuideActivity.class);
                            } else {
                                startActivity(MainActivity.class);
                            }
                            finish();
                        }
                    }).
                    create();
            // Configured once inside the null check; unlike the permission dialogs, a touch
            // outside also dismisses it.
            mEscDialog.setCancelable(true);
            mEscDialog.setCanceledOnTouchOutside(true);
        }
        mEscDialog.show();
    }
}
