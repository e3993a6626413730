// 替身：建行支付 SDK。不付款，答未支付（SUCCESS=N）；只有测试调用 setPaidForTest(true) 后答已支付
package com.ccb.ccbnetpay.platform;

import android.app.Activity;

import com.ccb.ccbnetpay.message.CcbPayResultListener;

import java.util.Collections;

public class CcbPayPlatform extends Platform {
    private static boolean paidForTest;
    private CcbPayResultListener listener;

    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public void pay() {
        listener.onSuccess(Collections.singletonMap("SUCCESS", paidForTest ? "Y" : "N"));
    }

    public static class Builder {
        private final CcbPayPlatform platform = new CcbPayPlatform();

        /**
         * Activity, params and pay style are ignored here, but the real SDK builder uses them to
         * start the payment.
         */
        public Builder setActivity(Activity activity) { return this; }
        public Builder setListener(CcbPayResultListener listener) {
            platform.listener = listener;
            return this;
        }

        public Builder setParams(String params) { return this; }
        public Builder setPayStyle(PayStyle payStyle) { return this; }
        public CcbPayPlatform build() {
            return platform;
        }
    }
}
