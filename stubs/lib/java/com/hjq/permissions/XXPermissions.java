/*
 * Stand-in for the XXPermissions library (not served by the registry): asks for runtime
 * permissions through the activity's own result path (its ActivityResultRegistry), checks them
 * with ContextCompat and opens the app's settings page.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class XXPermissions {

    /** Request code of the settings page, returned to the activity's onActivityResult. */
    private static final int REQUEST_CODE = 1025;

    private static final AtomicInteger sNextKey = new AtomicInteger();

    private final Activity mActivity;
    private final List<String> mPermissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        mActivity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment.requireActivity());
    }

    public XXPermissions permission(String... permissions) {
        mPermissions.addAll(Arrays.asList(permissions));
        return this;
    }

    /**
     * Reports at once when everything is already granted; otherwise shows the system request and
     * reports its answer: all granted gives onGranted(all = true), a part granted gives
     * onGranted(granted, false), none granted gives onDenied(denied, never).
     */
    public void request(final OnPermissionCallback callback) {
        final String[] permissions = mPermissions.toArray(new String[0]);
        if (isGrantedPermission(mActivity, permissions)) {
            callback.onGranted(new ArrayList<>(mPermissions), true);
            return;
        }
        final ActivityResultLauncher<?>[] holder = new ActivityResultLauncher<?>[1];
        ActivityResultLauncher<String[]> launcher = ((ComponentActivity) mActivity).getActivityResultRegistry()
                .register("XXPermissions#" + sNextKey.getAndIncrement(),
                        new ActivityResultContracts.RequestMultiplePermissions(),
                        new ActivityResultCallback<Map<String, Boolean>>() {
                            @Override
                            public void onActivityResult(Map<String, Boolean> result) {
                                holder[0].unregister();
                                dispatchResult(permissions, result, callback);
                            }
                        });
        holder[0] = launcher;
        launcher.launch(permissions);
    }

    private void dispatchResult(String[] permissions, Map<String, Boolean> result, OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (Boolean.TRUE.equals(result.get(permission))) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            callback.onGranted(granted, true);
        } else if (!granted.isEmpty()) {
            callback.onGranted(granted, false);
        } else {
            boolean never = false;
            for (String permission : denied) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission)) {
                    never = true;
                }
            }
            callback.onDenied(denied, never);
        }
    }

    public static boolean isGrantedPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens the app's details page in the system settings, where the permissions can be granted
     * by hand. The activity gets onActivityResult with request code 1025 on return.
     */
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
