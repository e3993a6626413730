/*
 * Hosts a BridgeWebView that loads the web app and exposes native features to its JavaScript
 * through named bridge handlers registered in initData and initDatas. Each handler parses the JSON
 * string sent by the page, then either answers at once through its CallBackFunction or stores that
 * callback in a field so a later event can answer. Those later events are onActivityResult for
 * photos and scan codes, the AMap location listener for positions, onResume for the WeChat pay
 * flow, and the CcbPayResultListener for bank payments. Photos are uploaded by
 * NewUploadPicturePresenter, whose UploadPictureCall reads isCamera to choose the camera or album
 * callback. The activity also handles back navigation inside the page, document downloads opened
 * through MapTable, and logout, which clears preferences and tears down the location client and
 * WebView.
 */
package com.zallero.yanzhao.view;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ccb.ccbnetpay.message.CcbPayResultListener;
import com.ccb.ccbnetpay.platform.CcbPayPlatform;
import com.ccb.ccbnetpay.platform.Platform;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.zallero.yanzhao.App;
import com.zallero.yanzhao.R;
import com.zallero.yanzhao.activity.LoginActivity;
import com.zallero.yanzhao.activity.SweepCodePageActivity;
import com.zallero.yanzhao.base.BaseActivity;
import com.zallero.yanzhao.bean.JsShareBean;
import com.zallero.yanzhao.bean.LoginBean;
import com.zallero.yanzhao.bean.Result;
import com.zallero.yanzhao.bean.WeChatPayBean;
import com.zallero.yanzhao.bean.WxBean;
import com.zallero.yanzhao.core.DataCall;
import com.zallero.yanzhao.presenter.NewUploadPicturePresenter;
import com.zallero.yanzhao.util.DensityUtil;
import com.zallero.yanzhao.util.DownloadUtil;
import com.zallero.yanzhao.util.FileUtils;
import com.zallero.yanzhao.util.GlideEngine;
import com.zallero.yanzhao.util.MapTable;
import com.zallero.yanzhao.util.StatusBarUtil;
import com.zallero.yanzhao.util.StreamDownUtil;
import com.zallero.yanzhao.webbean.JsCodeBean;
import com.zallero.yanzhao.webbean.JsHeightBean;
import com.zallero.yanzhao.webbean.JsLocation;
import com.zallero.yanzhao.webbean.JsOutSitBean;
import com.zallero.yanzhao.webbean.JsPhoneBean;
import com.zallero.yanzhao.webbean.JsPictureBean;
import com.zallero.yanzhao.webbean.JsUserBean;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.toast.ToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.permissionx.guolindev.PermissionX;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each CallBack field keeps only the latest JS callback of its handler, so a second request before
 * the first completes replaces the earlier callback.
 */
public class JsBridgeWebActivity extends BaseActivity{
    private BridgeWebView webview;
    /**
     * One request code serves both camera() and photo(), so onActivityResult cannot tell them
     * apart; isCamera records which picker was launched.
     */
    private final static int JS_RESULT_CODE = 188;
    private CallBackFunction heightCallBack;
    private CallBackFunction locationCallBack;
    private CallBackFunction payCallBack;
    private CallBackFunction cameraCallBack;
    private CallBackFunction chooseCallBack;
    private CallBackFunction startScanCallBack;
    private IWXAPI api;
    /**
     * Set by the wechatPay handler and cleared by onResume after it reports to payCallBack.
     */
    private boolean isWxPay;//判断是否是微信支付
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Replaced by each picker result; onActivityResult reads only element 0.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private NewUploadPicturePresenter uploadPicturePresenter;
    /**
     * Upload token cut from the url sent by chooseAlbum or takePicture, then passed with the photo
     * path to the presenter; it starts empty and keeps the last value set.
     */
    private String token = "";
    /**
     * True after takePicture, false after chooseAlbum; UploadPictureCall uses it to pick
     * cameraCallBack or chooseCallBack.
     */
    private boolean isCamera;
    private SharedPreferences share;
    /**
     * Hold the page's pending file chooser callbacks: the single Uri form for older WebViews and
     * the array form from onShowFileChooser.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageArray;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_js_bridge_web;
    }

    /**
     * Builds everything in one pass: preferences and the WeChat API first, then WebView settings,
     * the start page, and finally the bridge handlers.
     */
    @Override
    protected void initData() {
        super.initData();
        share = App.getShare();
        // The same app id is used to create and register the API; wxPay sends its requests through
        // this instance.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        // UploadPictureCall receives the result of every upload requested in onActivityResult.
        uploadPicturePresenter = new NewUploadPicturePresenter(new UploadPictureCall());
        webview = findViewById(R.id.webview);
        // JavaScript must be on for the bridge script to run; DOM storage, database and app cache
        // let the page keep data locally.
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setAppCacheEnabled(true);
        webview.getSettings().setDatabaseEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setBuiltInZoomControls(true);
        // A value of 100 keeps page text at its CSS size whatever the system font scale is.
        webview.getSettings().setTextZoom(100);//固定文字缩放比例
        //设置UserAgent
        String userAgentString = webview.getSettings().getUserAgentString();
        // The marker "app" is appended to the default user agent with no separator, so every
        // request from this WebView carries it.
        webview.getSettings().setUserAgentString(userAgentString + "app");
        // DefaultHandler answers messages the page sends without naming a registered handler.
        webview.setDefaultHandler(new DefaultHandler());
        webview.setWebChromeClient(new WebChromeClient() {
            // Older WebViews look up these openFileChooser overloads by name; both longer forms
            // drop their extra arguments and funnel into the one-argument form.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
            }

            // For Android5.0及以上
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
                // Returning true tells the WebView the app took over the chooser and will deliver
                // the result through the stored callback.
                mUploadMessageArray = uploadMsg;
                return true;
            }
        });
        // Loads the web app's entry page; the openUrl handler loads in place only URLs under this
        // same host.
        webview.loadUrl("https://test.example/app/");
        // Registers the initData handler, which hands the stored login data to the page.
        initDatas();
        webview.registerHandler("getLocation", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                //定位
                if (locationCallBack!=null){
                    locationCallBack=null;
                }
                // The callback is answered later by mLocationListener, once a position arrives.
                locationCallBack=function;
                location();
            }
        });
        // Answers right away, unlike getLocation, because the status bar height is known
        // synchronously.
        webview.registerHandler("getBarHeight", (data, callBack) -> {
            if (heightCallBack!=null){
                heightCallBack=null;
            }
            heightCallBack=callBack;
            JsHeightBean heightBean = new JsHeightBean();
            // The pixel height from StatusBarUtil is converted to dp by DensityUtil.px2dip, so the
            // page gets a CSS-comparable value.
            heightBean.setHeight(DensityUtil.px2dip(this, StatusBarUtil.getStatusBarHeight(this)));
            heightCallBack.onCallBack(new Gson().toJson(heightBean));
        });
        webview.registerHandler("closeWebView", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Closes the activity without answering the JS callback.
                finish();
            }
        });
        //打开页面类型
        webview.registerHandler("openUrl", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Empty or null data is ignored and the callback is never answered.
                if (TextUtils.isEmpty(data))
                    return;
                try {
                    // Parsing once with JSONObject throws JSONException on malformed text before
                    // Gson runs, so bad input lands in the catch below.
                    new JSONObject(data);
                    Gson gson = new Gson();
                    JsOutSitBean jsOutSitBean = gson.fromJson(data, new TypeToken<JsOutSitBean>() {
                    }.getType());
                    String url = jsOutSitBean.getUrl();
                    String type = jsOutSitBean.getType();
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    // Type "app" reloads this WebView only for URLs on the start page's host;
                    // "broswer" hands the URL to whatever app handles ACTION_VIEW; "browser"
                    // downloads the file and opens it locally; any other type does nothing.
                    if ("app".equals(type) && url.startsWith("https://test.example/")) {
                        //本地跳转
                        webview.loadUrl(url);
                    } else if ("broswer".equals(type)) {
                        //外部跳转,系统自动识别是什么浏览器
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } else if ("browser".equals(type)) {
                        //文档跳转类型
                        permission(url);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        //拨打电话
        webview.registerHandler("phoneCall", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Same guard as openUrl: empty data returns with no reply.
                if (TextUtils.isEmpty(data))
                    return;
                try {
                    new JSONObject(data);
                    Gson gson = new Gson();
                    JsPhoneBean jsPhoneBean = gson.fromJson(data, new TypeToken<JsPhoneBean>() {
                    }.getType());
                    String phone = jsPhoneBean.getPhone();
                    if (!TextUtils.isEmpty(phone)) {
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call, so no call permission is needed.
                        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                        dialIntent.setData(Uri.parse("tel:" + phone));
                        startActivity(dialIntent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        //微信支付
        webview.registerHandler("wechatPay", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Non-empty data is passed unchanged as the payment payload to UnifyPayPlugin with
                // payChannel "01"; with empty data no request is sent, but the callback is still
                // stored below.
                if (!TextUtils.isEmpty(data)){
                    UnifyPayRequest request = new UnifyPayRequest();
                    request.payChannel = "01";
                    request.payData = data;
                    UnifyPayPlugin.getInstance(JsBridgeWebActivity.this).sendPayRequest(request);
                }
                if (payCallBack != null) {
                    payCallBack = null;
                }
                // No result comes back here; onResume answers payCallBack when the user returns to
                // this activity.
                isWxPay=true;
                payCallBack = function;
            }
        });

        //建行支付
        webview.registerHandler("ccbPay", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d("kukugtu",data+"建行支付");
                // orderStr stays null when data is not valid JSON, and optString gives an empty
                // string when the key is missing; both cases reply "false" below.
                String orderStr = null;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    orderStr = jsonObject.optString("orderStr");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(orderStr)){
                    function.onCallBack("false");
                    return;
                }
                //支付完成后的回调
                CcbPayResultListener ccbPayResultListener = new CcbPayResultListener() {
                    @Override
                    public void onSuccess(Map<String, String> PaymentResult) {
                        // 返回的参数在Map里，如PaymentResult.get("SUCCESS")等等
                        Log.d("kukugtu","CcbPayResultListener:"+PaymentResult.toString());
                        // The listener reads only the SUCCESS entry: "Y" replies "true", and any
                        // other value, including a missing entry, replies "false".
                        String code = PaymentResult.get("SUCCESS");
                        if ("Y".equals(code)) {//SUCCESS = Y代表支付成功
                            Log.d("kukugtu","CcbPayResultListener 支付成功");
                            function.onCallBack("true");
                        } else {
                            Log.d("kukugtu","CcbPayResultListener 支付失败，SUCCESS："+PaymentResult.get("SUCCESS"));
                            function.onCallBack("false");
                        }
                    }

                    @Override
                    public void onFailed(String error) {
                        // 支付失败回调
                        Log.d("kukugtu","CcbPayResultListener:"+error);
                        function.onCallBack("false");
                    }
                };
                // The order string from the server is passed as-is; APP_OR_H5_PAY lets the
                // platform choose between the bank app and an H5 page.
                CcbPayPlatform ccbPayPlatform = new CcbPayPlatform.Builder()
                        .setActivity(JsBridgeWebActivity.this)// 调起支付的activity
                        .setListener(ccbPayResultListener) // 支付回调监听器
                        .setParams(orderStr)// 支付参数，由服务器拼接给客户端
                        .setPayStyle(Platform.PayStyle.APP_OR_H5_PAY)
                        .build();
                // Starts the payment; the reply goes through ccbPayResultListener, not this
                // handler.
                ccbPayPlatform.pay();
            }
        });
        //相册
        webview.registerHandler("chooseAlbum", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The picker opens first, but its result comes back later in onActivityResult, so
                // the token and callback set below are ready by then.
                photo();
                try {
                    JSONObject json = new JSONObject(data);
                    String url = json.optString("url");
                    if (!TextUtils.isEmpty(url)) {
                        // Example: "upload?token=abc123" gives the index of "token=", and adding 6
                        // skips those six characters, so token becomes "abc123", along with
                        // anything after it.
                        int index = url.indexOf("token=");
                        token = url.substring(index + 6);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // False sends the upload result to chooseCallBack rather than cameraCallBack.
                isCamera = false;
                if (chooseCallBack != null) {
                    chooseCallBack = null;
                }
                chooseCallBack = function;
            }
        });
        //拍照
        webview.registerHandler("takePicture", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Token parsing mirrors chooseAlbum; the extra catch of Exception also covers
                // errors from substring.
                try {
                    JSONObject json = new JSONObject(data);
                    String url = json.optString("url");
                    if (!TextUtils.isEmpty(url)) {
                        int index = url.indexOf("token=");
                        token = url.substring(index + 6);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Launched after the token is parsed, unlike chooseAlbum, which opens its picker
                // first.
                camera();
                isCamera = true;
                if (cameraCallBack != null) {
                    cameraCallBack = null;
                }
                cameraCallBack = function;
            }
        });
        //扫码
        webview.registerHandler("startScan", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (startScanCallBack != null) {
                    startScanCallBack = null;
                }
                startScanCallBack = function;
                // Requests storage and camera together; the scanner opens only if all three are
                // granted, otherwise nothing happens and startScanCallBack gets no reply.
                PermissionX.init(JsBridgeWebActivity.this)
                        .permissions(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA)
                        .request((allGranted, grantedList, deniedList) -> {
                            if (allGranted){
                                Intent intent = new Intent(JsBridgeWebActivity.this, SweepCodePageActivity.class);
                                // The scan result is matched in onActivityResult by resultCode
                                // 101, not by this request code.
                                startActivityForResult(intent, 101);
                            }
                        });
            }
        });
        //复制到剪切板
        webview.registerHandler("copyClip", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JsCodeBean codeBean = null;
                try {
                    Gson gson = new Gson();
                    // Gson returns null for empty input, so codeBean stays null and nothing is
                    // copied; a parse error leaves it null the same way.
                    codeBean = gson.fromJson(data, new TypeToken<JsCodeBean>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (codeBean != null) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // Replaces the system clipboard with the bean's data under the plain-text
                    // label "数据".
                    cmb.setPrimaryClip(ClipData.newPlainText("数据", codeBean.getData()));
                    ToastUtils.show("复制成功");
                }
            }
        });
        //退出账号
        webview.registerHandler("logOut", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Replies nothing, since logout closes this activity.
                logout();
            }
        });
        //跳转小程序
        webview.registerHandler("jumpMini", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (TextUtils.isEmpty(data))
                    return;
                try {
                    Gson gson = new Gson();
                    // Parse errors, and a null envVersion reaching the switch in jumpWx, are both
                    // caught here and only logged.
                    WxBean jsMiniBean = gson.fromJson(data, new TypeToken<WxBean>() {
                    }.getType());
                    Log.d("luchengs",data+"跳小程序");
                    jumpWx(jsMiniBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //分享给微信好友
        webview.registerHandler("shareWechat", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JsShareBean jsShareBean = null;
                try {
                    Gson gson = new Gson();
                    jsShareBean = gson.fromJson(data, new TypeToken<JsShareBean>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The dialog gets the parsed bean; a null bean from empty or malformed data shows
                // nothing.
                if (jsShareBean != null) {
                    new ShareBottomDialog(JsBridgeWebActivity.this, jsShareBean).showBottomDialog();
                }

            }
        });
    }

    /**
     * 退出登录
     */
    private void logout() {
        // commit writes synchronously, so all stored keys, login data included, are gone before
        // LoginActivity starts.
        App.getShare().edit().clear().commit();
        Intent intent = new Intent(this,LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK drops every activity in the task, so back cannot
        // return to this page.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // Stops location, destroys the WebView and finishes this activity.
        destroyData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any return to this activity after wechatPay reports "true" once, then the flag is
        // cleared so later resumes stay silent.
        if (isWxPay){
            if (payCallBack!=null){
                payCallBack.onCallBack("true");
            }
            isWxPay=false;
        }
    }

    /**
     * 跳转微信
     *
     * @param jsMiniBean
     */
    private void jumpWx(WxBean jsMiniBean) {
        // Availability is checked by scanning installed packages rather than asking the SDK.
        if (isWeixinAvailable(this)) {
            // A fresh API object is created here instead of using the field set in initData.
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = jsMiniBean.getUsername(); // 填小程序原始id
            req.path = jsMiniBean.getPath();  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            // "develop" maps to the test build, "trial" to the preview build, and any other value
            // to release; a null type makes switch throw NullPointerException, which the jumpMini
            // handler catches.
            String type = jsMiniBean.getEnvVersion();
            //跳转小程序不同环境版本 develop开发版,trial体验版,release正式版
            switch (type) {
                case "develop":
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST;//开发版
                    break;
                case "trial":
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;//体验版
                    break;
                default:
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;//正式版
            }
            api.sendReq(req);
        } else {
            Toast.makeText(JsBridgeWebActivity.this, "请先安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isWeixinAvailable(Context context) {
        if (context!=null){
            // Walks every installed package and returns true on the first exact name match; a null
            // context returns false without scanning.
            List<PackageInfo> list = context.getPackageManager().getInstalledPackages(0);
            for (int i = 0; i < list.size(); i++) {
                PackageInfo packageInfo = list.get(i);
                if (packageInfo.packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    private void initDatas() {
        JsUserBean jsUserBean = new JsUserBean();
        // Missing preference keys fall back to empty strings.
        jsUserBean.setPhone(share.getString("phone",""));
        jsUserBean.setToken(share.getString("token",""));
        jsUserBean.setRegionName("顺丰小区");
        jsUserBean.setNeighNo("N0121");
        jsUserBean.setCode("SJWW");
        jsUserBean.setPropertyAdminCode("123");
        jsUserBean.setWechatAppId("YOUR_WECHAT_APP_ID");
        // The reply comes from the LoginBean stored in App.sharePreferenceUtil, not from
        // jsUserBean; with nothing stored, Gson serializes null as the text "null".
        webview.registerHandler("initData", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LoginBean loginBean = (LoginBean) App.sharePreferenceUtil.getObjectValue("LoginBean");
                String json = new Gson().toJson(loginBean);
                Log.d("luchengs", "initData___" + json);
                function.onCallBack(json);
            }
        });
    }

    private void onWebViewGoBack() {
        webview.goBack();
    }

    /**
     * Back first walks the page history; super.onKeyDown runs only when the WebView has nowhere to
     * go back to.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //网页可以后退时先后退网页
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            // 后退
            onWebViewGoBack();
            // Skipping super keeps the activity from handling this back press, so only the page
            // navigates.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void destroyData() {
        // stopLocation alone keeps the local service alive; onDestroy also releases it.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();//停止定位后，本地定位服务并不会被销毁
            mLocationClient.onDestroy();//销毁定位客户端，同时销毁本地定位服务
        }
        if (webview != null) {
            webview.destroy();
            // Nulling the field makes a second call skip the destroy.
            webview = null;
        }
        // Finishes even when called from logout, after LoginActivity has been started.
        finish();
    }

    /**
     * 微信支付
     *
     * @param data
     */
    private void wxPay(WeChatPayBean data) {
        // Copies each server-signed field from the bean into the WeChat PayReq and sends it
        // through the api field.
        PayReq req = new PayReq();
        req.appId = data.getAppid();
        req.partnerId = data.getPartnerid();
        req.prepayId = data.getPrepayid();
        req.nonceStr = data.getNoncestr();
        req.timeStamp = data.getTimestamp();
        // WeChat app payments expect this fixed package value rather than one from the server.
        req.packageValue = "Sign=WXPay";
        req.sign = data.getSign();
        api.sendReq(req);
    }

    private void camera() {
        // Takes one photo and compresses it; the result returns to onActivityResult under
        // JS_RESULT_CODE.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .compress(true)
                .forResult(JS_RESULT_CODE);
    }

    private void photo() {
        // Gallery picker limited to exactly one image, shown four per row and compressed,
        // returning under the same JS_RESULT_CODE as camera().
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .compress(true)
                .selectionMode(2)
                .forResult(JS_RESULT_CODE);
    }

    /**
     * Turns the upload reply into the JSON the page expects and routes it to the camera or album
     * callback by isCamera.
     */
    private class UploadPictureCall implements DataCall<Result<List<String>>> {

        @Override
        public void onSuccess(Result<List<String>> data) {
            // Only code "0" counts as success; any other code shows the server message and leaves
            // the JS callback unanswered.
            if ("0".equals(data.getCode())) {
                List<String> paths = data.getData();
                //地址回调给js
                JsPictureBean jsEntity = new JsPictureBean();
                List<String> pathList = new ArrayList<>();
                // Only the first returned path is kept, so the page always receives a one-item
                // files list.
                pathList.add(paths.get(0));
                jsEntity.setFiles(pathList);
                Gson gson = new Gson();
                String json = gson.toJson(jsEntity);
                if (isCamera) {
                    cameraCallBack.onCallBack(json);
                } else {
                    chooseCallBack.onCallBack(json);
                }

            } else {
                ToastUtils.show(data.getMessage());
            }
        }

        @Override
        public void onError(Throwable error) {
            ToastUtils.show(error.getMessage());
        }
    }


    private AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // A non-zero error code shows the AMap error text and returns without replying to
            // locationCallBack.
            if (amapLocation.getErrorCode() != 0) {
                ToastUtils.show(amapLocation.getErrorInfo());//定位失败
                return;
            }
            JsLocation jsLocation = new JsLocation();
            jsLocation.setProvince(amapLocation.getProvince());//省
            jsLocation.setCity(amapLocation.getCity());
            jsLocation.setDistrict(amapLocation.getDistrict());//区
            jsLocation.setCode(amapLocation.getCityCode());//城市编码
            jsLocation.setAddress(amapLocation.getAddress());
            // Coordinates are sent as strings via String.valueOf, so the page receives text rather
            // than numbers.
            jsLocation.setLng(String.valueOf(amapLocation.getLongitude()));
            jsLocation.setLat(String.valueOf(amapLocation.getLatitude()));
            //定位信息
            locationCallBack.onCallBack(new Gson().toJson(jsLocation));
            Log.d("luchengs",amapLocation.getCityCode()+"区域编号");
        }
    };

    private void location() {
        // On grant, a new single-shot client is built; on denial, a toast is shown and the page
        // gets no reply.
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // A client left from an earlier request is destroyed before it is
                        // replaced, so at most one client is held.
                        if (mLocationClient != null) {
                            mLocationClient.onDestroy();
                        }
                        mLocationClient = new AMapLocationClient(getApplicationContext());
                        //设置定位回调监听
                        mLocationClient.setLocationListener(mLocationListener);
                        // 设置定位模式为低功耗模式
                        mLocationOption = new AMapLocationClientOption();
                        // Battery_Saving mode avoids GPS, and setOnceLocation stops the client
                        // after the first fix, so each getLocation call yields at most one result.
                        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
                        mLocationOption.setOnceLocation(true);// 设置为单次定位
                        // 设置定位参数
                        mLocationClient.setLocationOption(mLocationOption);
                        // 启动定位
                        mLocationClient.startLocation();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        ToastUtils.show("开启定位权限才能使用此功能");
                    }
                })
                .start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or scanner with no data returns here without replying to JS.
        if (data == null) return;
        if (resultCode == RESULT_OK) {
            if (requestCode == JS_RESULT_CODE) {
                // 图片选择结果回调
                selectList = PictureSelector.obtainMultipleResult(data);
                // Uploads the compressed file of the first selected item, using the token from the
                // last chooseAlbum or takePicture call.
                uploadPicturePresenter.request(selectList.get(0).getCompressPath(), token);
                ToastUtils.show("图片准备中...");
            }
        } else if (resultCode == 101) {
            String codeStr = data.getStringExtra("codeStr");
            JsCodeBean codeBean = new JsCodeBean();
            codeBean.setData(codeStr);
            // The scanned text is wrapped in JsCodeBean, so the page receives JSON with a data
            // field.
            startScanCallBack.onCallBack(new Gson().toJson(codeBean));
        }
    }
    /**
     * Shows the loading state, streams the file through StreamDownUtil, and opens it with MapTable
     * when a path comes back; an error only hides the loading state.
     */
    private void loadFileAndReview(String urlString) {
        showLoading();
        // The file name is the text after the last slash: ".../docs/a.pdf" gives "a.pdf", and a
        // string with no slash is used whole because -1 plus 1 is 0.
        String fileName = urlString.substring(urlString.lastIndexOf("/") + 1);
        StreamDownUtil.download(urlString, fileName, FileUtils.FileEnum.FILE, new StreamDownUtil.DownloadListener() {
            @Override
            public void progress(String url, int fileSize, long curr, long maxSize) {
                //下载中
            }

            @Override
            public void completed(String path) {
                //下载完成
                closeLoading();
                if (!TextUtils.isEmpty(path)) {
                    Log.d("luchengs",path);
                    MapTable.openFile(JsBridgeWebActivity.this, path);
                }
            }

            @Override
            public void error() {
                closeLoading();
            }
        });
    }

    private void permission(String url) {
        // Both outcomes call downFile, so the download starts whether or not storage access was
        // granted.
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        downFile(url);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        downFile(url);
                    }
                })
                .start();
    }

    /**
     * Downloads into the app's download folder under the URL's last path segment, then opens the
     * file with MapTable.
     */
    public void downFile(String urlString) {
        showLoading();
        String fileName = urlString.substring(urlString.lastIndexOf("/") + 1);
        // Both listener callbacks post their work with runOnUiThread, so closeLoading and openFile
        // run on the main thread whatever thread the listener uses.
        DownloadUtil.get().download(urlString, FileUtils.getDownRootAbPath(getApplicationContext(), FileUtils.DOWN_FILE_PATH), fileName, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                JsBridgeWebActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String absolutePath = file.getAbsolutePath();
                        closeLoading();
                        if (!TextUtils.isEmpty(absolutePath)) {
                            MapTable.openFile(JsBridgeWebActivity.this, absolutePath);
                        }
                    }
                });
            }

            @Override
            public void onDownloading(int progress) {

            }

            @Override
            public void onDownloadFailed(Exception e) {
                // On failure the loading state is closed and nothing is opened or reported to the
                // page.
                JsBridgeWebActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeLoading();
                    }
                });
            }
        });
    }
}
