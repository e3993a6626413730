/*
 * Uploads one image file with the token as a multipart form to BASE_URL + "upload" and parses the
 * reply as Result<List<String>>. Both outcomes go through the main-looper Handler, so every
 * DataCall method runs on the UI thread.
 */
package com.zallero.yanzhao.presenter;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zallero.yanzhao.App;
import com.zallero.yanzhao.bean.Result;
import com.zallero.yanzhao.core.DataCall;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

//上传图片，结果在主线程回调
public class NewUploadPicturePresenter {
    private final DataCall<Result<List<String>>> dataCall;
    /**
     * Bound to the main looper when the presenter is created, so the presenter may be created on
     * any thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public NewUploadPicturePresenter(DataCall<Result<List<String>>> dataCall) {
        this.dataCall = dataCall;
    }

    public void request(String path, String token) {
        File file = new File(path);
        // The file part carries its own name and the image/jpeg type; the file is read when OkHttp
        // writes the body, so a missing file ends in onFailure.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", token)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file))
                .build();
        new OkHttpClient().newCall(new Request.Builder().url(App.BASE_URL + "upload").post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> dataCall.onError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A failure reading the body or parsing the JSON is caught and reported through
                // onError instead of being thrown on OkHttp's thread.
                try {
                    Result<List<String>> result = new Gson().fromJson(response.body().string(),
                            new TypeToken<Result<List<String>>>() {
                            }.getType());
                    handler.post(() -> dataCall.onSuccess(result));
                } catch (Exception e) {
                    handler.post(() -> dataCall.onError(e));
                }
            }
        });
    }
}
