/*
 * Opens the private "yanzhao" preferences once at startup, wraps them in SharePreferenceUtil and
 * starts the toast library, exposing both through statics; BASE_URL is mutable and request paths
 * are appended to it directly, so it must end with a slash.
 */
package com.zallero.yanzhao;

import android.app.Application;
import android.content.SharedPreferences;

import com.hjq.toast.ToastUtils;
import com.zallero.yanzhao.util.SharePreferenceUtil;

public class App extends Application {
    //服务器地址
    public static String BASE_URL = "https://test.example/";
    public static SharePreferenceUtil sharePreferenceUtil;
    private static SharedPreferences share;

    @Override
    public void onCreate() {
        super.onCreate();
        share = getSharedPreferences("yanzhao", MODE_PRIVATE);
        sharePreferenceUtil = new SharePreferenceUtil(share);
        ToastUtils.init(this);
    }

    public static SharedPreferences getShare() {
        return share;
    }
}
