// 替身：Toast 框架的 ToastUtils，用系统 Toast
package com.hjq.toast;

import android.app.Application;
import android.widget.Toast;

public final class ToastUtils {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static void show(CharSequence text) {
        // Shown on the calling thread, unlike the library, which also accepts calls from
        // background threads.
        Toast.makeText(application, text, Toast.LENGTH_SHORT).show();
    }
}
