// Stand-in for jdh.autoupdate.lib (the maker's update library, not served): only what this app calls.
package jdh.autoupdate.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Update check. start() POSTs the app code and installed version as JSON to serverUrl + checkUpdateUrl
 * on a background thread and answers on the main thread (protocol in /work/tools/update-protocol.md):
 * - no update:        checkSuccess(false, 0), plus a toast of toastMsg when isShowToast;
 * - optional update:  checkSuccess(true, 1), then a dialog "立即更新" / "以后再说";
 *                     "以后再说" or backing out calls cancelUpdateApp();
 * - forced update:    checkSuccess(true, 2), then a dialog with "立即更新" only that cannot be dismissed;
 * - request, HTTP, ResponseID or JSON failure: onFailure() (and a toast when isShowToast).
 * "立即更新" downloads the APK with the system DownloadManager (its notification shows
 * notificationTitle / notificationContent) and opens the package installer when it is done.
 */
public class CheckUpdateApp {

    private static final int UPDATE_NONE = 0;
    private static final int UPDATE_OPTIONAL = 1;
    private static final int UPDATE_FORCED = 2;

    private static final String APK_MIME = "application/vnd.android.package-archive";

    private final Builder b;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private CheckUpdateApp(Builder builder) {
        this.b = builder;
    }

    public void start() {
        final String url = join(b.serverUrl, b.checkUpdateUrl);
        final String body = requestBody();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject data = post(url, body);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onAnswer(data);
                        }
                    });
                } catch (IOException | JSONException | RuntimeException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (b.showToast) {
                                Toast.makeText(b.activity, "检查更新失败", Toast.LENGTH_SHORT).show();
                            }
                            if (b.callback != null) {
                                b.callback.onFailure();
                            }
                        }
                    });
                }
            }
        }, "CheckUpdateApp").start();
    }

    private String requestBody() {
        JSONObject json = new JSONObject();
        try {
            json.put("AppCode", b.appCode);
            json.put("VersionCode", VersionUtils.getVersionCode(b.activity));
            json.put("VersionName", VersionUtils.getVersionName(b.activity));
            json.put("PackageName", b.activity.getPackageName());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    /** Data object of a ResponseID 0 answer; anything else throws. */
    private static JSONObject post(String url, String body) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        connection.setRequestProperty("Accept", "application/json");
        try {
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
            }
            JSONObject answer = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            if (!"0".equals(answer.optString("ResponseID"))) {
                throw new IOException("ResponseID " + answer.optString("ResponseID") + ": " + answer.optString("Message"));
            }
            JSONObject data = answer.optJSONObject("Data");
            return data != null ? data : new JSONObject();
        } finally {
            connection.disconnect();
        }
    }

    private void onAnswer(JSONObject data) {
        int type = data.optBoolean("IsUpdate", false) ? data.optInt("UpdateType", UPDATE_OPTIONAL) : UPDATE_NONE;
        if (type != UPDATE_NONE && type != UPDATE_FORCED) {
            type = UPDATE_OPTIONAL;
        }
        long newCode = data.optLong("VersionCode", 0);
        if (newCode > 0 && newCode <= VersionUtils.getVersionCode(b.activity)) {
            // the installed version is already as new as the offered one
            type = UPDATE_NONE;
        }
        if (type == UPDATE_NONE) {
            if (b.showToast) {
                Toast.makeText(b.activity, TextUtils.isEmpty(b.toastMsg) ? "已经是最新版本" : b.toastMsg,
                        Toast.LENGTH_SHORT).show();
            }
            if (b.callback != null) {
                b.callback.checkSuccess(false, UPDATE_NONE);
            }
            return;
        }
        if (b.callback != null) {
            b.callback.checkSuccess(true, type);
        }
        String apkUrl = data.optString("DownloadUrl", "");
        if (TextUtils.isEmpty(apkUrl)) {
            apkUrl = b.downLoadUrl;
        }
        showUpdateDialog(type == UPDATE_FORCED, data.optString("VersionName", ""), data.optString("Content", ""),
                apkUrl);
    }

    private void showUpdateDialog(boolean forced, String versionName, String content, final String apkUrl) {
        if (b.activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(b.activity)
                .setTitle(TextUtils.isEmpty(versionName) ? "发现新版本" : "发现新版本 " + versionName)
                .setMessage(TextUtils.isEmpty(content) ? "有新版本可以更新" : content)
                .setCancelable(!forced)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        download(apkUrl);
                    }
                });
        if (!forced) {
            dialog.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    d.cancel();
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    if (b.callback != null) {
                        b.callback.cancelUpdateApp();
                    }
                }
            });
        }
        dialog.show();
    }

    private void download(String apkUrl) {
        final Context app = b.activity.getApplicationContext();
        if (TextUtils.isEmpty(apkUrl)) {
            Toast.makeText(app, "下载地址无效", Toast.LENGTH_SHORT).show();
            return;
        }
        final DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        final long id;
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl))
                    .setTitle(b.notificationTitle)
                    .setDescription(b.notificationContent)
                    .setMimeType(APK_MIME)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalFilesDir(app, Environment.DIRECTORY_DOWNLOADS,
                            (TextUtils.isEmpty(b.appCode) ? "update" : b.appCode) + ".apk");
            id = manager.enqueue(request);
        } catch (RuntimeException e) {
            // not an http(s) address, or no external storage to download into
            Toast.makeText(app, "下载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        BroadcastReceiver done = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != id) {
                    return;
                }
                app.unregisterReceiver(this);
                Uri apk = manager.getUriForDownloadedFile(id);
                if (apk == null) {
                    Toast.makeText(app, "下载失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent install = new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(apk, APK_MIME)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    app.startActivity(install);
                } catch (RuntimeException e) {
                    Toast.makeText(app, "无法打开安装程序", Toast.LENGTH_SHORT).show();
                }
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        if (Build.VERSION.SDK_INT >= 33) {
            app.registerReceiver(done, filter, Context.RECEIVER_EXPORTED);
        } else {
            app.registerReceiver(done, filter);
        }
        if (!TextUtils.isEmpty(b.notificationContent)) {
            Toast.makeText(app, b.notificationContent, Toast.LENGTH_SHORT).show();
        }
    }

    private static String join(String base, String path) {
        base = base == null ? "" : base;
        path = path == null ? "" : path;
        if (base.endsWith("/") && path.startsWith("/")) {
            return base + path.substring(1);
        }
        if (!base.isEmpty() && !base.endsWith("/") && !path.isEmpty() && !path.startsWith("/")) {
            return base + "/" + path;
        }
        return base + path;
    }

    public interface CheckUpdateAppCallback {
        /** updateType: 0 none, 1 optional, 2 forced. */
        void checkSuccess(boolean isUpdate, int updateType);

        void onFailure();

        void cancelUpdateApp();
    }

    public static class Builder {
        private final Activity activity;
        private boolean showToast;
        private String toastMsg;
        private String notificationTitle;
        private String notificationContent;
        private String appCode;
        private String serverUrl;
        private String downLoadUrl;
        private String checkUpdateUrl;
        private CheckUpdateAppCallback callback;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setIsShowToast(boolean showToast) {
            this.showToast = showToast;
            return this;
        }

        public Builder setToastMsg(String toastMsg) {
            this.toastMsg = toastMsg;
            return this;
        }

        /** Nothing to set: the system DownloadManager draws its own notification icon. */
        public Builder setNotificationIcon(int notificationIcon) {
            return this;
        }

        public Builder setNotificationTitle(String notificationTitle) {
            this.notificationTitle = notificationTitle;
            return this;
        }

        public Builder setNotificationContent(String notificationContent) {
            this.notificationContent = notificationContent;
            return this;
        }

        public Builder setAppCode(String appCode) {
            this.appCode = appCode;
            return this;
        }

        public Builder setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        /** Used when the server's answer names no DownloadUrl. */
        public Builder setDownLoadUrl(String downLoadUrl) {
            this.downLoadUrl = downLoadUrl;
            return this;
        }

        public Builder setCheckUpdateUrl(String checkUpdateUrl) {
            this.checkUpdateUrl = checkUpdateUrl;
            return this;
        }

        public Builder setCheckUpdateAppCallback(CheckUpdateAppCallback callback) {
            this.callback = callback;
            return this;
        }

        public CheckUpdateApp build() {
            return new CheckUpdateApp(this);
        }
    }
}
