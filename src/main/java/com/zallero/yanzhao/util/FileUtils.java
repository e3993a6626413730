/*
 * Download folder name, plus a helper returning the absolute path of a subfolder of the app's
 * external files directory.
 */
package com.zallero.yanzhao.util;

import android.content.Context;

public class FileUtils {
    public static final String DOWN_FILE_PATH = "download";

    public enum FileEnum {
        FILE
    }

    //应用外部文件目录下的下载目录（不存在时创建）
    public static String getDownRootAbPath(Context context, String dir) {
        return context.getExternalFilesDir(dir).getAbsolutePath();
    }
}
