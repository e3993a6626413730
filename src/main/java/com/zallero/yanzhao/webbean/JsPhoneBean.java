/*
 * Number the page asks to dial; an empty one starts nothing.
 */
package com.zallero.yanzhao.webbean;

public class JsPhoneBean {
    private String phone;

    public String getPhone() { return phone; }
}
