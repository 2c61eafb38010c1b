/*
 * Uploads form fields and files as a multipart POST through one lazily created OkHttp client and
 * reports the outcome through ReqCallBack. OkHttp's callback runs off the main thread, so both
 * outcomes are posted to a Handler on the main looper before they reach the caller's callback.
 */
package com.allatro.partner.http.okhttp;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.allatro.partner.http.api.ApiConfig;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 描述:自定义OkHttp
 */
public class ReqOkHttp {

    private static final String TAG = ReqOkHttp.class.getSimpleName();
    /**
     * Content type given to every File part, whatever the file actually holds.
     */
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    private OkHttpClient mOkHttpClient;
    private Handler okHttpHandler;

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private volatile static ReqOkHttp mInstance;

    public ReqOkHttp(Context context) {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS);
        mOkHttpClient = builder.build();
        // 初始化Handler
        okHttpHandler = new Handler(context.getMainLooper());
    }


    public static ReqOkHttp getInstance(Context context) {
        if (mInstance == null) {
            synchronized (ReqOkHttp.class) {
                if (mInstance == null) {
                    // Only the main looper is taken from the application context; the constructor
                    // keeps no context.
                    mInstance = new ReqOkHttp(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    /**
     * 上传文件
     *
     * @param params
     * @param reqCallBack
     */
    public <T> void upLoadFile(HashMap<String, Object> params, final ReqCallBack<T> reqCallBack) {
        try {
            String url = ApiConfig.UploadFilePath;

            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);

            for (String key : params.keySet()) {
                Object object = params.get(key);
                // Non-File values become text fields via toString; a null value throws here, the
                // outer catch only logs it, and reqCallBack is never called.
                if (!(object instanceof File)) {
                    builder.addFormDataPart(key, object.toString());
                } else {
                    // Every file part is named "file" whatever its key, with the file name
                    // unquoted in Content-Disposition.
                    File file = (File) object;
                    builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"file\";filename=" + file.getName()),
                            RequestBody.create(MEDIA_TYPE_PNG, file));
                }
            }

            //创建RequestBody
            RequestBody body = builder.build();
            //创建Request
            final Request request = new Request.Builder().url(url).post(body).build();
            // newBuilder shares the base client's connection pool and dispatcher while raising the
            // write timeout to 50 seconds for the upload.
            final Call call = mOkHttpClient.newBuilder().writeTimeout(50, TimeUnit.SECONDS).build().newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, e.toString());
                    failedCallBack("请检查网络", reqCallBack);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String string = response.body().string();
                        Log.e(TAG, string);
                        // The body text is cast to T unchecked; erasure makes the cast a no-op, so
                        // a caller whose T is not String fails only when it uses the result.
                        successCallBack((T) string, reqCallBack);
                    } else {
                        // Non-2xx replies close the body and report the same message as a network
                        // failure.
                        response.close();
                        failedCallBack("请检查网络", reqCallBack);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * 统一处理失败信息
     */
    private <T> void failedCallBack(final String errorMsg, final ReqCallBack<T> callBack) {
        // Posting to the main-looper Handler makes onReqFailed run on the main thread; a null
        // callback is skipped.
        okHttpHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onReqFailed(errorMsg);
                }
            }
        });
    }

    /**
     * 统一同意处理成功信息
     * 在主线程中执行
     *
     * @param result
     * @param callBack
     * @param <T>
     */
    private <T> void successCallBack(final T result, final ReqCallBack<T> callBack) {
        okHttpHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onReqSuccess(result);
                }
            }
        });
    }
}
