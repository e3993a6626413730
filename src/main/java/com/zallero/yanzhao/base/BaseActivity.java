/*
 * Base activity: onCreate sets the subclass layout and then calls initData, onDestroy calls
 * destroyData after the framework's own teardown, and at most one loading dialog is kept at a
 * time.
 */
package com.zallero.yanzhao.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

public abstract class BaseActivity extends Activity {
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initData();
    }

    protected abstract int getLayoutId();

    protected void initData() {
    }

    protected void destroyData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyData();
    }

    public void showLoading() {
        // A second showLoading while a dialog is open does nothing, and closeLoading clears the
        // field so the next call creates a fresh dialog.
        if (loadingDialog == null) {
            loadingDialog = ProgressDialog.show(this, null, "加载中...");
        }
    }

    public void closeLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
