/*
 * Singleton that streams a GET response into saveDir/fileName using one shared OkHttpClient. The
 * listener is called on OkHttp's worker thread with either the finished file or the exception.
 */
package com.zallero.yanzhao.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

//文件下载，回调在子线程
public class DownloadUtil {
    private static final DownloadUtil downloadUtil = new DownloadUtil();
    private final OkHttpClient okHttpClient = new OkHttpClient();

    public static DownloadUtil get() {
        return downloadUtil;
    }

    public void download(String url, String saveDir, String fileName, OnDownloadListener listener) {
        okHttpClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(saveDir, fileName);
                // The output file is opened before the status check, so even a non-2xx reply
                // creates it; the catch then deletes it so no empty or partial file is left.
                try (InputStream is = response.body().byteStream(); FileOutputStream fos = new FileOutputStream(file)) {
                    if (!response.isSuccessful()) throw new IOException("下载失败：" + response.code());
                    byte[] buf = new byte[2048];
                    // Copies in 2048-byte chunks until read returns -1 at the end of the stream.
                    for (int len; (len = is.read(buf)) != -1; ) {
                        fos.write(buf, 0, len);
                    }
                } catch (IOException e) {
                    file.delete();
                    listener.onDownloadFailed(e);
                    return;
                }
                listener.onDownloadSuccess(file);
            }
        });
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }
}
