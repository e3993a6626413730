// 替身：PictureSelector 选中的一张图片
package com.luck.picture.lib.entity;

/**
 * Keeps only the compressed path; the library's LocalMedia also holds the original path.
 */
public class LocalMedia {
    private String compressPath;

    public LocalMedia(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
