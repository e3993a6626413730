// 替身：JsBridge 库的回调接口，把数据答回页面
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
