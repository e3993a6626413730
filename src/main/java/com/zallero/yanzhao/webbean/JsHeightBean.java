/*
 * Height sent to the page; getBarHeight answers {"height":24} at xhdpi.
 */
package com.zallero.yanzhao.webbean;

public class JsHeightBean {
    private int height;

    public void setHeight(int height) { this.height = height; }
}
