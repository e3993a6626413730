/*
 * Phone and token from the login reply; Serializable so SharePreferenceUtil can store it.
 */
package com.zallero.yanzhao.bean;

import java.io.Serializable;

public class LoginBean implements Serializable {
    private String phone;
    private String token;

    public String getPhone() { return phone; }
    public String getToken() { return token; }
}
