/*
 * Opens a local file in another app with an ACTION_VIEW intent whose MIME type comes from the
 * file's extension.
 */
package com.zallero.yanzhao.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;

import java.io.File;

public class MapTable {
    //文件后缀与 MIME 类型对照表
    private static final String[][] MIME_MAP_TABLE = {
            {".doc", "application/msword"}, {".xls", "application/vnd.ms-excel"},
            {".ppt", "application/vnd.ms-powerpoint"}, {".pdf", "application/pdf"}, {".txt", "text/plain"},
            {".jpg", "image/jpeg"}, {".png", "image/png"}, {".mp4", "video/mp4"}, {".zip", "application/zip"},
    };

    public static void openFile(Context context, String path) {
        String type = "*/*";
        for (String[] pair : MIME_MAP_TABLE) {
            if (path.toLowerCase().endsWith(pair[0])) type = pair[1];
        }
        //允许把 file:// 地址交给其他应用
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(path)), type);
        // NEW_TASK lets a context that is not an activity start it.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
