// 替身：银联统一支付 SDK。只留下请求，不付款
package com.chinaums.pppay.unify;

import android.content.Context;

public class UnifyPayPlugin {
    private static UnifyPayPlugin instance;
    private UnifyPayRequest payRequest;

    /**
     * The context is ignored here, unlike the real plugin.
     */
    public static UnifyPayPlugin getInstance(Context context) {
        if (instance == null) {
            instance = new UnifyPayPlugin();
        }
        return instance;
    }

    public void sendPayRequest(UnifyPayRequest request) {
        payRequest = request;
    }

    public UnifyPayRequest getPayRequest() {
        return payRequest;
    }
}
