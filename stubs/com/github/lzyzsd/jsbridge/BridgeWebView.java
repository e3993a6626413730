// 替身：JsBridge 的 BridgeWebView。页面调 jsBridge.send(处理者名, 数据, 回调id)，
// 在主线程交给处理者；回答经 WebViewJavascriptBridge.onCallBack(回调id, 数据) 回到页面
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private BridgeHandler defaultHandler = new DefaultHandler();

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Exposes itself as the jsBridge JavaScript object, unlike JsBridge, which passes messages
        // through intercepted URL loads and an injected script.
        addJavascriptInterface(this, "jsBridge");
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    @JavascriptInterface
    public void send(String handlerName, String data, String callbackId) {
        post(() -> {
            BridgeHandler handler = handlers.containsKey(handlerName) ? handlers.get(handlerName) : defaultHandler;
            handler.handler(data, responseData -> loadUrl("javascript:WebViewJavascriptBridge.onCallBack("
                    + JSONObject.quote(callbackId) + "," + JSONObject.quote(responseData) + ")"));
        });
    }
}
