// 替身：JsBridge 的默认处理者，不作回答
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {
    /**
     * Empty body, unlike the JsBridge library's DefaultHandler, which answers the page with a
     * fixed text.
     */
    @Override
    public void handler(String data, CallBackFunction function) {
    }
}
