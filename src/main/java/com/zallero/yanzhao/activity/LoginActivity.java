/*
 * Login screen that checks both fields and posts them as a form to BASE_URL + "login" on OkHttp's
 * background thread. The JSON reply is parsed into Result<LoginBean>, and the result is handed
 * back to the UI thread. When the code is "0" it saves phone and token as plain strings, stores
 * the whole bean serialised under "LoginBean", opens JsBridgeWebActivity and finishes itself. Any
 * other code only shows the server's message.
 */
package com.zallero.yanzhao.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.toast.ToastUtils;
import com.zallero.yanzhao.App;
import com.zallero.yanzhao.R;
import com.zallero.yanzhao.base.BaseActivity;
import com.zallero.yanzhao.bean.LoginBean;
import com.zallero.yanzhao.bean.Result;
import com.zallero.yanzhao.view.JsBridgeWebActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LoginActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initData() {
        findViewById(R.id.btn_login).setOnClickListener(v -> login());
    }

    private void login() {
        String phone = ((EditText) findViewById(R.id.et_phone)).getText().toString().trim();
        // Both fields are trimmed, so a password of only spaces counts as empty and is rejected
        // before any request is made.
        String password = ((EditText) findViewById(R.id.et_password)).getText().toString().trim();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            ToastUtils.show("请输入手机号和密码");
            return;
        }
        // The dialog opened here is closed either in onFailure or at the start of onLogin.
        showLoading();
        FormBody body = new FormBody.Builder().add("phone", phone).add("password", password).build();
        new OkHttpClient().newCall(new Request.Builder().url(App.BASE_URL + "login").post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    closeLoading();
                    ToastUtils.show(e.getMessage());
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Parsing runs on OkHttp's worker thread; only the UI work is posted back with
                // runOnUiThread.
                Result<LoginBean> result = new Gson().fromJson(response.body().string(),
                        new TypeToken<Result<LoginBean>>() {
                        }.getType());
                runOnUiThread(() -> onLogin(result));
            }
        });
    }

    private void onLogin(Result<LoginBean> result) {
        closeLoading();
        if (!"0".equals(result.getCode())) {
            ToastUtils.show(result.getMessage());
            return;
        }
        LoginBean loginBean = result.getData();
        // commit writes synchronously, so phone and token are in place before the next activity
        // reads them.
        App.getShare().edit()
                .putString("phone", loginBean.getPhone())
                .putString("token", loginBean.getToken())
                .commit();
        App.sharePreferenceUtil.setObjectValue("LoginBean", loginBean);
        startActivity(new Intent(this, JsBridgeWebActivity.class));
        finish();
    }
}
