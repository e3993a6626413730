/*
 * Each call to createGlideEngine builds a new engine; no instance is shared.
 */
package com.zallero.yanzhao.util;

import com.luck.picture.lib.engine.ImageEngine;

//交给图片选择器的图片加载引擎
public class GlideEngine implements ImageEngine {
    public static GlideEngine createGlideEngine() {
        return new GlideEngine();
    }
}
