// 替身：AndPermission。全部已授予回调 onGranted，否则以未授予的回调 onDenied（借 PermissionX 替身检查）
package com.yanzhenjie.permission;

import android.app.Activity;

import com.permissionx.guolindev.PermissionX;

import java.util.List;

public class AndPermission {
    private final Activity activity;
    private String[] permissions;
    private Action<List<String>> granted, denied;

    private AndPermission(Activity activity) {
        this.activity = activity;
    }

    public static AndPermission with(Activity activity) {
        return new AndPermission(activity);
    }

    public AndPermission runtime() { return this; }

    public AndPermission permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public AndPermission onGranted(Action<List<String>> granted) {
        this.granted = granted;
        return this;
    }

    public AndPermission onDenied(Action<List<String>> denied) {
        this.denied = denied;
        return this;
    }

    /**
     * Never prompts the user, whereas AndPermission requests missing permissions before choosing
     * onGranted or onDenied.
     */
    public void start() {
        PermissionX.init(activity).permissions(permissions).request((allGranted, grantedList, deniedList) ->
                (allGranted ? granted : denied).onAction(allGranted ? grantedList : deniedList));
    }
}
