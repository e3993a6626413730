/*
 * Callback pair reporting an asynchronous result or its failure.
 */
package com.zallero.yanzhao.core;

public interface DataCall<T> {
    void onSuccess(T data);

    void onError(Throwable error);
}
