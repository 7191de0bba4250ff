/*
 * Checks and requests runtime permissions, with each check first testing the API level: from API
 * 29 storage counts as granted, and below API 23 hasPermission reports true and requestPermissions
 * does nothing. Location is checked through XXPermissions against the shared locations array.
 * getDeniedPermissions narrows a list to what is still missing, so a caller can pass that result
 * to requestPermissions.
 */
package cn.renlario.aonicardv.util.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /**
     * 检查SDCard读写权限
     * android 10以上默认返回true
     *
     * @param context
     * @return
     */
    public static boolean checkExternalStorage(Context context) {
        // On API 29 and up the write-storage permission is not queried at all, so the result is
        // true even if it was never granted.
        if (Build.VERSION.SDK_INT >= 29){
            return true;
        }
        boolean flag = true;
        int externalStoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (externalStoragePermission != PackageManager.PERMISSION_GRANTED) {
            flag = false;
        }
        return flag;
    }

    /**
     * Holds both fine and coarse location; checkLocation passes the whole array, so XXPermissions
     * is asked about both together.
     */
    public static final String[] locations = {
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
    };

    /**
     * 检查位置权限
     *
     * @param context
     * @return
     */
    public static boolean checkLocation(Context context) {
        return XXPermissions.isGrantedPermission(context, locations);
    }

    /**
     * 就要所有需要的权限
     *
     * @param context
     * @return
     */
    public static boolean checkAllLocations(Context context) {
        // True only when both hold; the && skips the location check once storage has failed.
        boolean finalPermisson = checkExternalStorage(context) && checkLocation(context);
        return finalPermisson;
    }

    /**
     * 检查权限组件
     *
     * @param context
     * @param permission 例如：Manifest.permission.WRITE_EXTERNAL_STORAGE，Manifest.permission.READ_EXTERNAL_STORAGE，Manifest.permission.ACCESS_FINE_LOCATION等
     * @return
     */
    public static boolean hasPermission(Context context, String permission) {
        // 0 is PackageManager.PERMISSION_GRANTED; the version test comes first so
        // Context.checkSelfPermission, added in API 23, is never called on older devices.
        return Build.VERSION.SDK_INT < 23 || context.checkSelfPermission(permission) == 0;
    }

    /**
     * 请求权限组件
     *
     * @param activity
     * @param permissions 例如：new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION}
     * @param requestCode 例如：1002
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= 23){
            activity.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * 获取某个权限组件中是否有没有打开的功能，存在的话就返回数组，不存在的话就返回null
     *
     * @param activity
     * @param permissions
     * @return
     */
    public static String[] getDeniedPermissions(Context activity, String[] permissions) {
        if (Build.VERSION.SDK_INT >= 23){
            //创建一个list存放申请的权限
            List<String> requestPermissionsList = new ArrayList<>();
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissionsList.add(permission);
                }
            }
            //判断有没有权限申请
            int size = requestPermissionsList.size();
            if (size > 0){
                return requestPermissionsList.toArray(new String[size]);
            }
        }
        // Reached when every permission is granted, when permissions is empty, or below API 23;
        // callers get null, never an empty array.
        return null;
    }
}
