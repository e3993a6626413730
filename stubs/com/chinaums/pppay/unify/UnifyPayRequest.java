// 替身：银联商务统一支付 SDK 的支付请求
package com.chinaums.pppay.unify;

public class UnifyPayRequest {
    public String payChannel;
    public String payData;
}
