/*
 * Reply listing uploaded image URLs, serialised as {"files":[...]}.
 */
package com.zallero.yanzhao.webbean;

import java.util.List;

public class JsPictureBean {
    private List<String> files;

    public void setFiles(List<String> files) { this.files = files; }
}
