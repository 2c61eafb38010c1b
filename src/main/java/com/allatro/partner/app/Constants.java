/*
 * Holds app-wide mutable static state and helpers that call the backend through xUtils. One helper
 * posts a device-activity record. Another fetches the service expiry state, caches it in static
 * fields and may show an expiry dialog; for the expired status, closing that dialog logs the user
 * out and returns to login. The isPastDue and isShowPastDueDialog flags are shared by every caller
 * and written from network callbacks, so each call sees what the previous call left behind.
 */
package com.allatro.partner.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.allatro.partner.R;
import com.allatro.partner.bean.PastDueBean;
import com.allatro.partner.bean.ResLogoutData;
import com.allatro.partner.bean.ZOLUserBean;
import com.allatro.partner.dialog.NoticeDialog;
import com.allatro.partner.dialog.PastDueDialog;
import com.allatro.partner.event.FinishPageEvent;
import com.allatro.partner.http.api.ApiConfig;
import com.allatro.partner.http.api.RequestCallback;
import com.allatro.partner.http.api.UserService;
import com.allatro.partner.http.utils.StringCallback;
import com.allatro.partner.ui.BaseWebActivity;
import com.allatro.partner.ui.CertificationActivity;
import com.allatro.partner.ui.LoginActivity;
import com.allatro.partner.utilcode.AppUtils;
import com.allatro.partner.utils.LogUtils;
import com.allatro.partner.utils.UserUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Constants {

    public static float screenDensity;
    public static int screenWidth;
    public static int screenHeight;
    public static int statusBarHeight;
    public static String TEL = "400-000-0000";
    public static final String vs = "Version";

    /**
     * Set true once the server reports status 2 or 3; cleared only when a status-1 dialog is
     * requested or after a logout succeeds.
     */
    public static boolean isPastDue = false;
    /**
     * Stops expiry dialogs from stacking: while it is true, getPastDue returns before building a
     * new one.
     */
    public static boolean isShowPastDueDialog = false;
    /**
     * Copies of the last response that reached the dialog stage; the dismiss listener reads status
     * from here rather than from its own response.
     */
    public static int status;
    public static String endTime;
    public static String showDesc;

    /**
     * A single notice dialog shared across calls, so only one is on screen at a time.
     */
    private static NoticeDialog noticeDialog;

    /**
     * Does nothing when no user is stored. Otherwise it sends the token, device model, serial, the
     * given type, an OS string and platform type 3 as a JSON body, and passes the response only to
     * StringCallback's default handling.
     */
    public static void recordDeviceTrack(Context ctx, int type) {
        String os = String.format("Android %s", android.os.Build.VERSION.RELEASE);
        ZOLUserBean zolUserBean = UserUtil.getZolUserBean(ctx);
        if (zolUserBean == null) {
            return;
        }
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("token", zolUserBean.token);
        data.put("Device", Build.MODEL);
        data.put("DeviceSN", AppUtils.getSerial());
        data.put("Type", type);
        data.put("OS", os);
        data.put("PlatformType", 3);
        // log the request without the token
        Map<String, Object> logData = new HashMap<String, Object>(data);
        logData.remove("token");
        Log.d("Constants-PER", new JSONObject(logData).toString());
        String url = ApiConfig.PARTNER_HOST + "api/JdhTv/JdhTvOperateDataAdd";
        final RequestParams requestParams = new RequestParams(url);
        requestParams.setBodyContent(new JSONObject(data).toString());
        x.http().post(requestParams, new StringCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
            }
        });

    }

    /**
     * Checks expiry without asking for the status-1 dialog.
     */
    public static void getPastDue(final Activity activity) {
        getPastDue(activity, false);
    }

    /**
     * Posts the current token and parses the reply's Data object into PastDueBean. isShowDialog
     * only matters for status 1, while statuses 2 and 3 show the dialog whenever IsShow is
     * non-zero. Network errors and cancellation are ignored, and a JSONException is only printed.
     */
    public static void getPastDue(final Activity activity, final boolean isShowDialog) {

        RequestParams params = new RequestParams(ApiConfig.PastDueInfo);
        Map<String, Object> data02 = new HashMap<String, Object>();
        data02.put("token", JdhShopApplication.getInstance().getToken());
        JSONObject jsonObject02 = new JSONObject(data02);
        params.setBodyContent(jsonObject02.toString());
        LogUtils.e(params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e("Constants", "onSuccess: ====" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    object = object.getJSONObject("Data");
                    Gson gson = new Gson();
                    PastDueBean bean = gson.fromJson(object.toString(), PastDueBean.class);
                    int currentStatus = bean.Status;

                    // The past-due flag is set before the IsShow check, so it is recorded even
                    // when no dialog follows.
                    if (bean.Status == 2 || bean.Status == 3) {
                        isPastDue = true;
                    }
                    // Example: Status 2 with IsShow 0 sets isPastDue and then returns here without
                    // a dialog.
                    if (bean.IsShow == 0 || isShowPastDueDialog) {
                        return;
                    }
                    status = bean.Status;
                    endTime = bean.JdhServiceEndTime;
                    showDesc = bean.ShowDesc;
                    final PastDueDialog pastDueDialog = new PastDueDialog(activity);
                    pastDueDialog.setStatus(bean.Status, bean.JdhServiceEndTime, bean.ShowDesc);
                    pastDueDialog.setRetailerPhone(bean.RetailerPhone);
                    // Status 3 tells the dialog to change its cancel button before it is shown.
                    if (bean.Status == 3) {
                        pastDueDialog.setCancelBtn();
                    }
                    // Example: Status 1 with isShowDialog true clears isPastDue and shows the
                    // dialog; Status 1 with false builds a dialog that is never shown, so
                    // isShowPastDueDialog stays false.
                    if (bean.Status == 1 && isShowDialog) {
                        isPastDue = false;
                        pastDueDialog.show();
                    } else if (bean.Status == 2 || bean.Status == 3) {
                        pastDueDialog.show();
                    }
                    // Read after show, so the guard is true only if a dialog actually appeared.
                    isShowPastDueDialog = pastDueDialog.isShowing();

                    pastDueDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            isShowPastDueDialog = false;
                            // Only the expired status forces a logout when the dialog closes;
                            // other statuses just clear the guard flag.
                            if (status == 3) {
                                UserService.logout(new RequestCallback<ResLogoutData>() {
                                    @Override
                                    public void onSuccess(ResLogoutData resLogoutData) {
                                        isPastDue = false;
                                        // After the server logout succeeds, the local session is
                                        // cleared, login opens with CLEAR_TOP and a
                                        // FinishPageEvent asks subscribed pages to close.
                                        JdhShopApplication.getInstance().logout();
                                        Intent intent = new Intent(activity.getApplication(), LoginActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        activity.startActivity(intent);
                                        FinishPageEvent finishPageEvent = new FinishPageEvent(true);
                                        EventBus.getDefault().post(finishPageEvent);
                                    }

                                    @Override
                                    public void onError(String errMsg) {
                                        Toast.makeText(activity.getApplication(), errMsg,
                                                Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onFinish() {

                                    }
                                });
                            }

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Replaces any open notice dialog with a non-cancelable one. isNeedAuth picks both the button
     * text and where a tap goes: the certification screen or the H5 payment-password page. An
     * empty or null msg falls back to the default real-name notice.
     */
    private static void showNoticeDialog(final Context context, String title, String msg, final boolean isNeedAuth) {
        if (noticeDialog != null) {
            noticeDialog.dismiss();
        }
        noticeDialog = new NoticeDialog(context);
        noticeDialog.setTitle(title);
        if (TextUtils.isEmpty(msg))
            noticeDialog.setMsgContent("您需要完成实名认证，才能使用系统功能");
        else
            noticeDialog.setMsgContent(msg);
        if (isNeedAuth)
            noticeDialog.setBottomText("去实名认证");
        else
            noticeDialog.setBottomText("去设置支付密码");
        noticeDialog.setBottomTextColor(context.getResources().getColor(R.color.bottom_dialog_textColor));
        noticeDialog.setOnBottomClickListener(new NoticeDialog.BottomClickListener() {
            @Override
            public void onClick() {
                noticeDialog.dismiss();
                LogUtils.e("隐藏弹窗");
                if (isNeedAuth) {
                    Intent intent = new Intent(context, CertificationActivity.class);
                    context.startActivity(intent);
                } else {
                    String url = ApiConfig.getH5Url(ApiConfig.ZOLChangePaymentPwd);
                    // The cast requires context to be an Activity on this path.
                    BaseWebActivity.actionStart((Activity) context, url);
                }
            }
        });
        noticeDialog.setCancelable(false);
        noticeDialog.show();
    }
}
