// 替身：AndPermission 的回调
package com.yanzhenjie.permission;

public interface Action<T> {
    void onAction(T data);
}
