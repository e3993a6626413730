// 替身：建行支付 SDK 的支付方式
package com.ccb.ccbnetpay.platform;

public class Platform {
    public enum PayStyle {
        APP_OR_H5_PAY
    }
}
