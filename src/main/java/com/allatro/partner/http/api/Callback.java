package com.allatro.partner.http.api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Call;
import retrofit2.Response;

/**
 * retrofit2.Callback adapter: a 2xx reply goes to onSuccess(response), any other reply or a
 * failure to onError(message); onFinish() follows either. All three run on the main thread
 * (Retrofit only does that by itself on a device).
 */
public abstract class Callback<T> implements retrofit2.Callback<T> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public abstract void onSuccess(Response<T> response);

    public abstract void onError(String error);

    public abstract void onFinish();

    @Override
    public void onResponse(Call<T> call, final Response<T> response) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (response.isSuccessful()) {
                    onSuccess(response);
                } else {
                    onError("请求失败(" + response.code() + ")");
                }
                onFinish();
            }
        });
    }

    @Override
    public void onFailure(Call<T> call, final Throwable t) {
        onMain(new Runnable() {
            @Override
            public void run() {
                onError("网络异常，请检查网络");
                onFinish();
            }
        });
    }

    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
