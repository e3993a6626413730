/*
 * Robolectric tests that drive JsBridgeWebActivity the way a page would. call sends a handler name
 * and JSON through the web view's "jsBridge" interface, and answer reads the reply back from the
 * last javascript: URL loaded. Tests that use the network start a local AppServer, point
 * App.BASE_URL at it, and use waitFor to pump the main looper while OkHttp threads work. Results
 * from other screens are faked with receiveResult.
 */
package com.zallero.yanzhao;

import android.app.Dialog;
import android.content.*;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.webkit.WebView;
import android.widget.EditText;

import com.amap.api.location.*;
import com.ccb.ccbnetpay.platform.CcbPayPlatform;
import com.chinaums.pppay.unify.*;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zallero.yanzhao.activity.*;
import com.zallero.yanzhao.bean.LoginBean;
import com.zallero.yanzhao.view.JsBridgeWebActivity;

import org.json.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.time.Duration;
import java.util.concurrent.Callable;

import server.AppServer;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeWebActivityTest {
    /**
     * setup takes the activity through create, start and resume; the controller is kept so a test
     * can pause and resume it.
     */
    private final ActivityController<JsBridgeWebActivity> controller = Robolectric.buildActivity(JsBridgeWebActivity.class).setup();
    private final JsBridgeWebActivity activity = controller.get();
    private final ShadowActivity shadow = shadowOf(activity);

    private ShadowWebView web() {
        return shadowOf((WebView) activity.findViewById(R.id.webview));
    }

    // 像页面一样调用桥
    private void call(String handlerName, String data) {
        // Loading about:blank first keeps an earlier reply from being mistaken for a new one,
        // since answer reads only the last loaded URL.
        activity.<WebView>findViewById(R.id.webview).loadUrl("about:blank");
        ((BridgeWebView) web().getJavascriptInterface("jsBridge")).send(handlerName, data, handlerName);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // 页面收到的回答，没有时为 null
    private String answer(String handlerName) throws Exception {
        String url = web().getLastLoadedUrl();
        // Only replies load a javascript:WebViewJavascriptBridge.onCallBack(...) URL; anything
        // else, including the about:blank left by call, means no answer yet.
        if (!url.startsWith("javascript:WebViewJavascriptBridge.onCallBack(")) return null;
        // The text between the first "(" and the closing ")" is the argument list; wrapping it in
        // brackets lets JSONArray split it into the handler id and the reply string.
        JSONArray args = new JSONArray("[" + url.substring(url.indexOf("(") + 1, url.length() - 1) + "]");
        return handlerName.equals(args.getString(0)) ? args.getString(1) : null;
    }

    // 运转主线程，直到 done 成立
    static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls up to 500 times, sleeping 20 ms and advancing the main looper by 20 ms each time,
        // which gives about ten seconds before the final assert fails.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.call());
    }

    static LoginActivity login(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /**
     * Full login round trip: the web page opens, the credentials land in preferences, initData
     * answers the stored LoginBean as JSON, and a blank password is rejected locally.
     */
    @Test
    public void loginOpensPageThatAnswersLoginBean() throws Exception {
        AppServer server = new AppServer();
        App.BASE_URL = server.getUrl();
        LoginActivity login = login("13800000000", "123456");
        // isFinishing turns true only in onLogin's success branch, so this waits for both the
        // server reply and the post to the UI thread.
        waitFor(login::isFinishing);
        server.stop();
        assertEquals(JsBridgeWebActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        LoginBean loginBean = (LoginBean) App.sharePreferenceUtil.getObjectValue("LoginBean");
        assertEquals("13800000000", App.getShare().getString("phone", null));
        assertEquals(loginBean.getToken(), App.getShare().getString("token", null));
        call("initData", "");
        assertEquals(new Gson().toJson(loginBean), answer("initData"));
        // A password of one space trims to empty, so no request is made and only the toast
        // appears.
        login("13800000000", " ");
        assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The xhdpi qualifier fixes the density at 2.0, so the expected dp value is deterministic.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void barHeightInDp() throws Exception {
        call("getBarHeight", "");
        assertEquals("{\"height\":24}", answer("getBarHeight"));
    }

    @Test
    public void closeWebViewFinishes() {
        call("closeWebView", "");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logOutClearsAndOpensLogin() {
        App.sharePreferenceUtil.setObjectValue("LoginBean", new LoginBean());
        call("logOut", "");
        assertTrue(App.getShare().getAll().isEmpty());
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // NEW_TASK together with CLEAR_TASK makes the login screen replace the whole back stack,
        // not just this activity.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openUrlPhoneCallAndCopyClip() {
        // A type app URL on the test.example host loads in the web view, while one on another host
        // leaves only the about:blank that call loaded.
        call("openUrl", "{\"url\":\"https://test.example/app/a\",\"type\":\"app\"}");
        assertEquals("https://test.example/app/a", web().getLastLoadedUrl());
        call("openUrl", "{\"url\":\"https://other.example/\",\"type\":\"app\"}");
        assertEquals("about:blank", web().getLastLoadedUrl());
        // An empty URL, a missing payload and an empty phone number must all start nothing; the
        // single assert that follows covers all three.
        call("openUrl", "{\"url\":\"\",\"type\":\"broswer\"}");
        call("openUrl", "");
        call("phoneCall", "{\"phone\":\"\"}");
        assertNull(shadow.getNextStartedActivity());
        call("openUrl", "{\"url\":\"http://test.example/b\",\"type\":\"broswer\"}");
        assertEquals(Intent.ACTION_VIEW + " http://test.example/b", started());
        call("phoneCall", "{\"phone\":\"10086\"}");
        assertEquals(Intent.ACTION_DIAL + " tel:10086", started());
        call("copyClip", "{\"data\":\"YZ123\"}");
        assertEquals("YZ123", activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    private String started() {
        // Formats a started intent as its action plus its MIME type, or its data URI when no type
        // is set, and consumes it from the queue.
        Intent intent = shadow.getNextStartedActivity();
        return intent.getAction() + " " + (intent.getType() == null ? intent.getDataString() : intent.getType());
    }

    @Test
    public void backKeyGoesBackInPage() {
        // canGoBack is faked so the back key navigates the page; the volume key sent first checks
        // that other keys do not.
        web().setCanGoBack(true);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, web().getGoBackInvocations());
    }

    private void pick(String handlerName, String token, Intent result) {
        // The page URL carries the token; the picker must be started with request code 188, and
        // result is fed back as an OK result.
        call(handlerName, "{\"url\":\"http://test.example/app/?token=" + token + "\"}");
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(188, request.requestCode);
        shadow.receiveResult(request.intent, JsBridgeWebActivity.RESULT_OK, result);
    }

    private Intent photo() {
        return new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
    }

    /**
     * Logs in against the local server, uploads an album image and a camera photo, then downloads
     * a missing file and an uploaded one through openUrl with type browser.
     */
    @Test
    public void uploadThenDownloadAndOpen() throws Exception {
        AppServer server = new AppServer();
        App.BASE_URL = server.getUrl();
        waitFor(login("138", "1")::isFinishing);
        String token = App.getShare().getString("token", null);
        File png = new File(activity.getCacheDir(), "album.png");
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(png));
        pick("chooseAlbum", token, new Intent().setData(Uri.fromFile(png)));
        waitFor(() -> answer("chooseAlbum") != null);
        String url = new JSONObject(answer("chooseAlbum")).getJSONArray("files").getString(0);
        pick("takePicture", token, photo());
        waitFor(() -> answer("takePicture") != null);
        assertTrue(answer("takePicture").startsWith("{\"files\":[\"" + server.getUrl() + "files/"));
        //下载：失败只关加载框，成功按类型打开
        shadow.clearNextStartedActivities();
        call("openUrl", "{\"url\":\"" + server.getUrl() + "files/none.pdf\",\"type\":\"browser\"}");
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadow.peekNextStartedActivity());
        call("openUrl", "{\"url\":\"" + url + "\",\"type\":\"browser\"}");
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        server.stop();
        assertEquals(Intent.ACTION_VIEW + " image/jpeg", started());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * A token the server did not issue yields the expired-login toast; an unreachable loopback
     * port yields a toast whose connection error names the host.
     */
    @Test
    public void refusedOrFailedUploadToasts() throws Exception {
        AppServer server = new AppServer();
        App.BASE_URL = server.getUrl();
        pick("takePicture", "not-issued", photo());
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        server.stop();
        App.BASE_URL = "http://127.0.0.1:9/";
        pick("takePicture", "t1", photo());
        waitFor(() -> ShadowToast.getTextOfLatestToast().contains("127.0.0.1"));
    }

    /**
     * Without location permission, the request only toasts and never creates the client; after
     * permission is granted, a failed fix only toasts, and a location pushed to the listener is
     * answered with lng as a string.
     */
    @Test
    public void getLocationAnswersAMapLocation() throws Exception {
        call("getLocation", "");
        assertEquals("开启定位权限才能使用此功能", ShadowToast.getTextOfLatestToast());
        assertNull(activity.mLocationClient);
        shadowOf(activity.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        call("getLocation", "");
        //这里定位失败：只提示
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertNull(answer("getLocation"));
        AMapLocation location = new AMapLocation("");
        location.setLongitude(120.5);
        ReflectionHelpers.<AMapLocationListener>getField(activity, "mLocationListener").onLocationChanged(location);
        assertEquals("120.5", new JSONObject(answer("getLocation")).getString("lng"));
    }

    /**
     * Scanning needs storage and camera permission; once granted, request code 101 opens the
     * scanner, a drawn QR frame is fed to its camera, and the result is relayed back.
     */
    @Test
    public void startScanAnswersQrCode() throws Exception {
        call("startScan", "");
        assertNull(shadow.getNextStartedActivityForResult());
        shadowOf(activity.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA);
        call("startScan", "");
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(101, request.requestCode);
        SweepCodePageActivity scan = Robolectric.buildActivity(SweepCodePageActivity.class, request.intent).setup().get();
        SurfaceView surface = scan.findViewById(R.id.surface_view);
        shadowOf(surface).getFakeSurfaceHolder().getCallbacks().forEach(c -> c.surfaceCreated(surface.getHolder()));
        Camera camera = ReflectionHelpers.getField(scan, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix qr = new QRCodeWriter().encode("YZ-0001", BarcodeFormat.QR_CODE, size.width, size.height);
        // The frame has width*height luma bytes plus half as many chroma bytes; only the luma is
        // filled, 0 for dark modules and 255 for light.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int i = 0; i < size.width * size.height; i++) {
            frame[i] = (byte) (qr.get(i % size.width, i / size.width) ? 0 : 255);
        }
        shadowOf(camera).invokePreviewCallback(frame);
        shadow.receiveResult(request.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertEquals("{\"data\":\"YZ-0001\"}", answer("startScan"));
    }

    @Test
    public void wechatPayAnswersTrueOnResume() throws Exception {
        // The payment goes to the unified pay plugin with channel "01" and the raw JSON; the reply
        // "true" comes only after the activity resumes.
        call("wechatPay", "{\"appPayRequest\":\"A1\"}");
        UnifyPayRequest request = UnifyPayPlugin.getInstance(activity).getPayRequest();
        assertEquals("01 {\"appPayRequest\":\"A1\"}", request.payChannel + " " + request.payData);
        assertNull(answer("wechatPay"));
        controller.pause().resume();
        assertEquals("true", answer("wechatPay"));
    }

    /**
     * ccbPay answers false without orderStr or while unpaid, and true only with the test paid flag
     * set; the flag is reset afterwards so later tests see unpaid.
     */
    @Test
    public void ccbPayAnswersUnpaidUnlessPaid() throws Exception {
        call("ccbPay", "{}");
        assertEquals("false", answer("ccbPay"));
        call("ccbPay", "{\"orderStr\":\"MERCHANTID=1\"}");
        assertEquals("false", answer("ccbPay"));
        CcbPayPlatform.setPaidForTest(true);
        call("ccbPay", "{\"orderStr\":\"MERCHANTID=1\"}");
        CcbPayPlatform.setPaidForTest(false);
        assertEquals("true", answer("ccbPay"));
    }

    /**
     * WeChat is not installed in the test environment, so the jump stops at the install toast.
     */
    @Test
    public void jumpMiniNeedsWechat() {
        call("jumpMini", "{\"username\":\"gh_1\",\"path\":\"pages/index\",\"envVersion\":\"trial\"}");
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The share dialog sits at the bottom; tapping WeChat dismisses it before the install check
     * toasts, and cancel only dismisses.
     */
    @Test
    public void shareWechatShowsBottomDialog() {
        String share = "{\"title\":\"标题\",\"description\":\"描述\",\"url\":\"http://test.example/s\"}";
        call("shareWechat", share);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(Gravity.BOTTOM, dialog.getWindow().getAttributes().gravity);
        dialog.findViewById(R.id.tv_wechat).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        call("shareWechat", share);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
