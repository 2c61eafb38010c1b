/*
 * Callback pair through which ReqOkHttp reports an upload's result or error message.
 */
package com.allatro.partner.http.okhttp;

public interface ReqCallBack<T> {
	/**
	 * 响应成功
	 */
	void onReqSuccess(T result);
	/**
	 * 响应失败
	 */
	void onReqFailed(String errorMsg);
}
