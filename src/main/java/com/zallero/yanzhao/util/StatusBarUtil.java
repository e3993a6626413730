/*
 * Looks up the platform status_bar_height dimension by name and returns its size in pixels, or 0
 * when the resource is absent.
 */
package com.zallero.yanzhao.util;

import android.content.Context;

public class StatusBarUtil {
    //状态栏高度（px）
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
