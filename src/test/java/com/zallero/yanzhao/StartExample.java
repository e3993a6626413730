/*
 * Runs the app against a local AppServer: App.BASE_URL is pointed at it, the test waits until the
 * login helper's activity is finishing, prints the stored LoginBean as JSON, then builds
 * JsBridgeWebActivity and prints its WebView's last loaded URL.
 */
package com.zallero.yanzhao;

import android.webkit.WebView;

import com.google.gson.Gson;
import com.zallero.yanzhao.view.JsBridgeWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import server.AppServer;

import static org.robolectric.Shadows.shadowOf;

// 启动示例：起服务器替身，登录，打开网页
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        AppServer server = new AppServer();
        // Set before login because the server picks a free port when it starts.
        App.BASE_URL = server.getUrl();
        JsBridgeWebActivityTest.waitFor(JsBridgeWebActivityTest.login("13800000000", "123456")::isFinishing);
        System.out.println("登录：" + new Gson().toJson(App.sharePreferenceUtil.getObjectValue("LoginBean")));
        JsBridgeWebActivity page = Robolectric.buildActivity(JsBridgeWebActivity.class).setup().get();
        System.out.println("网页：" + shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        server.stop();
    }
}
