/*
 * Adapts DownloadUtil to a DownloadListener: the file lands in the java.io.tmpdir directory, and
 * completed or error is posted to the main looper.
 */
package com.zallero.yanzhao.util;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

//下载到临时目录，回调在主线程
public class StreamDownUtil {
    public static void download(String url, String fileName, FileUtils.FileEnum fileEnum, DownloadListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        DownloadUtil.get().download(url, System.getProperty("java.io.tmpdir"), fileName, new DownloadUtil.OnDownloadListener() {
            public void onDownloadSuccess(File file) {
                handler.post(() -> listener.completed(file.getAbsolutePath()));
            }

            // Progress from DownloadUtil is dropped here, so listener.progress is never called
            // from this path.
            public void onDownloading(int progress) {
            }

            public void onDownloadFailed(Exception e) {
                // The exception itself is not passed on, because error takes no arguments.
                handler.post(listener::error);
            }
        });
    }

    public interface DownloadListener {
        void progress(String url, int fileSize, long curr, long maxSize);

        void completed(String path);

        void error();
    }
}
