package com.allatro.partner.http.api;

/**
 * 接口请求结果回调 (UserService), called on the main thread.
 */
public interface RequestCallback<T> {

    void onSuccess(T data);

    void onError(String message);

    void onFinish();
}
