/*
 * Checks Android runtime permissions, then either reports the result to a callback or asks the
 * system for the missing ones. Both public flows first filter the given array down to the
 * ungranted permissions, keeping their order. checkPermissions only inspects the current state and
 * picks one of three callbacks. requestPermissionsIfNeeded shows the system request, and the
 * answer arrives in the activity's onRequestPermissionsResult under the given request code.
 */
package com.galsario.android.mylib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {


    private static boolean isPermissionGranted(Context context,String permission) {
        return ContextCompat.checkSelfPermission(context,permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 返回尚未授权的权限
     */
    private static List<String> getUngrantedPermissions(Context context,String[] permissions) {

        List<String> permissionList = new ArrayList<>();

        for (String permission : permissions) {
            if (!isPermissionGranted(context, permission)) {
                permissionList.add(permission);
            }
        }

        return permissionList;
    }

    /**
     * 请求权限
     */
    public static void requestPermissions(Context activity,String[] permissions, int requestCode) {
        // The context must be an Activity; any other Context fails here with a ClassCastException,
        // and the same holds for shouldShowRationale.
        ActivityCompat.requestPermissions(( Activity )activity,permissions, requestCode);
    }

    private static boolean shouldShowRationale(Context activity,String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(( Activity )activity,permission);
    }

    public static void requestPermissionsWithCallback(Context activity,String[] permissions,
                                                      final PermissionCallback callback) {
        // Shows no system dialog: the callback receives the grant state as it stands at the time
        // of the call.
        checkPermissions(activity,permissions,callback);
    }

    public interface PermissionCallback {

        /**
         * 所有的权限都已经允许
         */
        void onAllGranted();

        /**
         * 存在未授权的权限，且其中有需要向用户说明理由的权限
         */
        void onShowRationale(String... permissions);

        /**
         * 存在未授权的权限，且均无需向用户说明理由
         */
        void onDenied(String... permissions);
    }

    /**
     * 检查所有权限，不需要和onRequestPermissionsResult结合的权限检查
     *
     * @param permissions 权限数组
     */
    public static void checkPermissions(Context context,String[] permissions, PermissionCallback callBack) {

        List<String> permissionList = getUngrantedPermissions(context,permissions);

        if (permissionList.size() != 0) {

            // Stays true only while no ungranted permission needs a rationale. One permission
            // needing a rationale is enough to choose onShowRationale.
            boolean noRationaleNeeded = true;
            for (int i = 0; i < permissionList.size(); i++) {
                if (shouldShowRationale(context, permissionList.get(i))) {
                    noRationaleNeeded = false;
                    break;
                }
            }

            // The callback always gets the full ungranted list in input order, including
            // permissions that need no rationale.
            String[] ungrantedPermissions = permissionList.toArray(new String[permissionList.size()]);
            if (noRationaleNeeded) {
                // The framework also reports no rationale for a permission that was never
                // requested or was denied with "don't ask again", so both cases land in onDenied.
                callBack.onDenied(ungrantedPermissions);
            } else {
                callBack.onShowRationale(ungrantedPermissions);
            }

        } else {
            callBack.onAllGranted();
        }
    }

    public interface AllGrantedCallback {
        void onComplete();
    }

    public static void requestPermissionsIfNeeded(Context context,String[] permissions, int requestCode,
                                                  AllGrantedCallback callBack) {

        List<String> permissionList = getUngrantedPermissions(context,permissions);

        if (permissionList.size() == 0) {
            if (callBack != null) {
                // With a null callback, an already granted set does nothing. When permissions are
                // requested instead, this method never calls the callback.
                callBack.onComplete();
            }
        } else {
            requestPermissions(context,permissionList.toArray(new String[permissionList.size()]), requestCode);
        }

    }

}
