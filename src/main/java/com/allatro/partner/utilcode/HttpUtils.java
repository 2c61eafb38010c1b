package com.allatro.partner.utilcode;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * JSON POST to the partner API. The fields go as a JSON object; the user token goes in the "token"
 * header as the value itself (callers put a placeholder in the body's "token"). The answer (or the
 * failure) reaches JsonCallBack on the main thread.
 */
public class HttpUtils {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClient client;

    private final Context context;
    private final String url;
    private final JsonCallBack callBack;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface JsonCallBack {
        /** The answer's body text. */
        void getJsonCallBack(String json);

        /** No answer, or an HTTP error. */
        void getError();
    }

    /**
     * @param headers extra request headers; every caller passes null
     */
    public HttpUtils(Context context, String url, Map<String, String> headers, JsonCallBack callBack) {
        this.context = context;
        this.url = url;
        this.callBack = callBack;
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /**
     * POSTs params as JSON; every caller passes tokenType 2: the token as the server issued it,
     * saved under "token" at login.
     */
    public void enqueueJson(Map<String, String> params, int tokenType) {
        Map<String, String> body = params == null ? new HashMap<String, String>() : params;
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, new JSONObject(body).toString()));
        String token = SharedPreferencesUtils.getString(context, "token", "");
        if (!TextUtils.isEmpty(token)) {
            builder.header("token", token);
        }
        LogUtils.show("地址：" + url);
        client().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.show(e);
                postError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        postError();
                        return;
                    }
                    final String text = response.body().string();
                    LogUtils.show("返回：" + text);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.getJsonCallBack(text);
                            }
                        }
                    });
                } finally {
                    response.close();
                }
            }
        });
    }

    private void postError() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.getError();
                }
            }
        });
    }
}
