/*
 * Stand-in for the XXPermissions library (not served by the registry): the result callback of a
 * permission request.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /**
     * @param permissions the permissions that were granted
     * @param all         true when every requested permission was granted
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * @param permissions the permissions that were denied
     * @param never       true when the system will no longer ask for at least one of them
     */
    void onDenied(List<String> permissions, boolean never);
}
