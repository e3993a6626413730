// 替身：PictureSelector 的图片加载引擎（替身不调用它）
package com.luck.picture.lib.engine;

public interface ImageEngine {
}
