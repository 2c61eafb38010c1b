package com.allatro.partner.http.utils;

import com.allatro.partner.utilcode.LogUtils;

import org.xutils.common.Callback;

/**
 * xUtils Callback.CommonCallback&lt;String&gt; with every method given a body (the answer and
 * errors are logged), so callers override only what they use.
 */
public class StringCallback implements Callback.CommonCallback<String> {

    @Override
    public void onSuccess(String result) {
        LogUtils.show("返回：" + result);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        LogUtils.show(ex);
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
