// 替身：PermissionX。检查每个权限并报告
package com.permissionx.guolindev;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionX {
    private final Activity activity;
    private String[] permissions;

    private PermissionX(Activity activity) {
        this.activity = activity;
    }

    public static PermissionX init(Activity activity) {
        return new PermissionX(activity);
    }

    public PermissionX permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * Only checks the current grants and never prompts, unlike PermissionX, which asks for denied
     * permissions before calling back.
     */
    public void request(RequestCallback callback) {
        List<String> grantedList = new ArrayList<>(), deniedList = new ArrayList<>();
        for (String permission : permissions) {
            (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED ? grantedList : deniedList).add(permission);
        }
        callback.onResult(deniedList.isEmpty(), grantedList, deniedList);
    }

    public interface RequestCallback {
        void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList);
    }
}
