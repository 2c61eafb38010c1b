/*
 * A base fragment that shows the app's H5 pages in a WebView and lets those pages call native
 * features. Pages load through refWebView or webViewLoadUrl. The WebViewClient catches each
 * navigation, and "wvjb" links from pages on ApiConfig.WEB_VIEW_URL are stripped and passed to
 * mHandler, which picks a handler by method name: payment, sharing, image upload, dialogs or
 * navigation. Answers go back to the page through webCallback as a call to a named JavaScript
 * function with one string argument. Later results come through Handlers, EventBus subscribers and
 * onActivityResult, and they share fields such as the pending payment callbacks, the upload queue
 * and the file chooser callbacks.
 */
package com.allatro.partner.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.allatro.partner.R;
import com.allatro.partner.app.Constants;
import com.allatro.partner.app.JdhShopApplication;
import com.allatro.partner.bean.AuthResult;
import com.allatro.partner.bean.PayResult;
import com.allatro.partner.bean.ResLogoutData;
import com.allatro.partner.bean.ZOLGoodDetailBean;
import com.allatro.partner.bean.ZOLShopInfoBean;
import com.allatro.partner.bean.ZOLUserBean;
import com.allatro.partner.bean.ZolResponseBean;
import com.allatro.partner.dialog.BannerImageSelectDialog;
import com.allatro.partner.dialog.BaseDilalog;
import com.allatro.partner.dialog.ImageSelectDialog;
import com.allatro.partner.event.BuyerEvent;
import com.allatro.partner.event.ChooseTabHostEvent;
import com.allatro.partner.event.FinishPageEvent;
import com.allatro.partner.event.PayEvent;
import com.allatro.partner.event.PosPayEvent;
import com.allatro.partner.event.SellerEvent;
import com.allatro.partner.event.SwitchFragmentEvent;
import com.allatro.partner.event.TabHideAndShowEvent;
import com.allatro.partner.event.TakeIDPhotoEvent;
import com.allatro.partner.http.api.ApiConfig;
import com.allatro.partner.http.api.RequestCallback;
import com.allatro.partner.http.api.UserService;
import com.allatro.partner.http.okhttp.ReqCallBack;
import com.allatro.partner.http.okhttp.ReqOkHttp;
import com.allatro.partner.pay.PayUtils;
import com.allatro.partner.ui.BaseWebActivity;
import com.allatro.partner.ui.CertificationActivity;
import com.allatro.partner.ui.HomeBuyerActivity;
import com.allatro.partner.ui.LoginActivity;
import com.allatro.partner.ui.OpenQQActivity;
import com.allatro.partner.ui.ShopPreviewWebActivity;
import com.allatro.partner.ui.SysSettingsActivity;
import com.allatro.partner.ui.WapPayActivity;
import com.allatro.partner.ui.ZOLShareQRCodeActivity;
import com.allatro.partner.utils.LogUtils;
import com.allatro.partner.utils.StringUtils;
import com.allatro.partner.utils.SystemUtil;
import com.allatro.partner.utils.UrlUtil;
import com.allatro.partner.utils.UserUtil;
import com.orhanobut.logger.Logger;
import com.garvira.pay.PayService;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Subclasses must assign mWebView and call initWebView before loading anything, because every
 * loader, callback and bridge handler here writes to that view. They can override startLoadWebView
 * and finishLoadWebView to react to page starts and finishes.
 */
public abstract class BaseWebFragment extends BaseFragment {

    /**
     * The single WebView used by every method here. Subclasses assign it, and the only null checks
     * are in the payment success callbacks and onDestroy.
     */
    protected WebView mWebView;
    /**
     * The error overlay and its two buttons are looked up again each time showErrorView runs, so
     * these fields hold whatever view the last error found.
     */
    private LinearLayout error_net_ll;
    private TextView reloadTV, returnTV;
    /**
     * The extra key under which actionStart passes the page address to BaseWebActivity.
     */
    private final static String KEY_URL = "url";

    /**
     * Sets a white status bar with dark icons and makes the layout fit the system windows, so web
     * content starts below the bar.
     */
    @Override
    protected void setupImmersionBar(ImmersionBar mImmersionBar) {
        mImmersionBar.statusBarColor(R.color.white)
                .statusBarDarkFont(true, 1)
                .fitsSystemWindows(true)
                .init();
    }

    /**
     * Handles method=addBanner. It opens the banner image picker and gives it the page's callback
     * name. Each picked photo path goes into mlist with that callback, and the upload chain starts
     * at index zero.
     */
    private void upLoadPhoto(String jsStr) {

        final HashMap<String, String> paramMap = getJsParam(jsStr);
        final String callback = paramMap.get("callback");
        if (paramMap != null) {
            BannerImageSelectDialog dialog = new BannerImageSelectDialog(mActivity);
            dialog.callback = callback;
            dialog.setOnHanlderResultCallback(new GalleryFinal.OnHanlderResultCallback() {
                @Override
                public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                    Toast.makeText(getContext(), "正在上传，请稍后", Toast.LENGTH_LONG).show();

                    // A picker result with no photos ends here, after the "uploading" toast has
                    // already been shown.
                    if (resultList == null || resultList.size() <= 0) {
                        return;
                    }
                    // mlist is replaced on each pick, so a new selection drops any items not yet
                    // reached by an earlier chain.
                    mlist = new ArrayList<>();
                    for (int i = 0; i < resultList.size(); i++) {

                        HashMap<String, String> item = new HashMap<>();
                        item.put("url", resultList.get(i).getPhotoPath());
                        item.put("callback", callback);
                        mlist.add(item);
                    }

                    // The chain reads mUpdateCont, not arg1, to know which item comes next, so the
                    // counter must be zero before the first message.
                    mUpdateCont = 0;

                    // what = FCR (1) selects the item-by-item branch of mUpdateHandler. The same
                    // constant is also the file chooser request code.
                    Message msg = new Message();
                    msg.what = FCR;
                    msg.arg1 = mUpdateCont;
                    mUpdateHandler.sendMessage(msg);

                }

                @Override
                public void onHanlderFailure(int requestCode, String errorMsg) {

                }
            });
            dialog.show();
        }
    }

    /**
     * Finishes the host activity when a FinishPageEvent has isFinish set. POSTING runs this on the
     * thread that posted the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void finishPage(FinishPageEvent event) {
        if (event.isFinish) {
            getActivity().finish();
        }
    }

    /**
     * Sets up mWebView for the H5 pages: JavaScript and DOM storage on, app cache in the app's
     * cache directory, wide viewport with overview mode, zoom support, history and form data
     * cleared, and both clients from this class attached. It also adds a back-key listener for
     * in-page history.
     */
    public void initWebView() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // 1024 * 1024 * 8 = 8,388,608 bytes, so the app cache is capped at 8 MB.
        mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getContext().getCacheDir().getAbsolutePath();
        mWebView.getSettings().setAppCachePath(appCachePath);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        WebSettings webSettings = mWebView.getSettings();
        // LOAD_NO_CACHE makes each load go to the network instead of using the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setBlockNetworkImage(false);

        // On Lollipop and later, http resources are never loaded into an https page.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
// 设置WebSettings是否支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);

        mWebView.clearHistory();
        mWebView.clearFormData();
        webSettings.setJavaScriptEnabled(true);
        // Hardware layers are used from KitKat up and software layers below it, so the layer type
        // depends only on the SDK level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Both clients are fields that are built when the fragment is created, so they exist
        // before this call. onDestroy detaches them again.
        mWebView.setWebViewClient(webViewClient);
        mWebView.setWebChromeClient(webChromeClient);

        // The back key is taken only on key-down and only while the WebView has history. Otherwise
        // false is returned and the activity handles back, so on the first page back leaves the
        // screen.
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
                        && mWebView.canGoBack()) {
                    // A fullscreen video is closed before any history step, so one back press
                    // leaves fullscreen and the next one goes back a page.
                    if (customView != null) {
                        hideCustomView();
                    } else if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Adds app=1 and the current token unless the URL already has "token=". For example
     * "order?id=3" becomes "order?id=3&app=1&token=T" and "home" becomes "home?app=1&token=T". The
     * result is then passed to webViewLoadUrl, which may add the base address.
     */
    public void refWebView(String url) {
        if (!url.contains("token=")) {
            if (url.contains("?")) {
                url += "&app=1&token=" + JdhShopApplication.getInstance().getToken();
            } else {
                url += "?app=1&token=" + JdhShopApplication.getInstance().getToken();
            }
        }
        webViewLoadUrl(url);
    }

    public void stopLoading() {
        mWebView.stopLoading();
    }

    /**
     * A URL without "http" anywhere in it is treated as relative and gets ApiConfig.WEB_VIEW_URL
     * in front. For example "order?id=3" becomes WEB_VIEW_URL + "order?id=3", while any string
     * that contains "http" is loaded as it is.
     */
    public void webViewLoadUrl(String url) {
        StringBuffer buffer = new StringBuffer();
        if (!url.contains("http")) {
            buffer.append(ApiConfig.WEB_VIEW_URL);
        }
        buffer.append(url);
        mWebView.loadUrl(buffer.toString());
        Log.e("url", buffer.toString());
    }

    public void webViewLoadAsset(String url) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("file:///android_asset/").append(url);

        mWebView.loadUrl(buffer.toString());

    }

    /**
     * Loads the given string as it is, with no base address and no token, so callers can pass full
     * URLs or javascript: strings.
     */
    public void webViewLoad(String query) {
        Logger.d("执行->" + query);
        mWebView.loadUrl(query);

    }

    /**
     * Runs the commands that mHandler's fallback parser gets as "action=<name>". num is the second
     * value when the call has no "url" in it, and param is the URL-decoded second value otherwise.
     * Action names are matched exactly, and unknown names do nothing.
     */
    private void action(String action, String num, String param) {

        Log.e("ContentValues", "action: =====" + action + "===url" + param);

        if ("login".equals(action)) {

            Intent intent = new Intent(getContext().getApplicationContext(), LoginActivity.class);

            startActivity(intent);
        } else if ("getToken".equals(action)) {
            Log.e("token-----", "-----" + num);
            // The second value is used as the name of the JavaScript function that gets the token,
            // so nothing is sent back when it is blank.
            if (!StringUtils.isBlank(num)) {
                String token = JdhShopApplication.getInstance().getToken();
                webCallback(num, token);
            }

        } else if ("logout".equals(action)) {

            logout();

        } else if ("MessageList".equals(action)) {

        } else if ("hideTabbar".equals(action)) {
            TabHideAndShowEvent event = new TabHideAndShowEvent(false);
            EventBus.getDefault().post(event);
        } else if ("showTabbar".equals(action)) {
            TabHideAndShowEvent event = new TabHideAndShowEvent(true);
            EventBus.getDefault().post(event);
        } else if ("Cart".equals(action)) {
            // The cart switches to the buyer tab with a fixed URL, while the order list actions
            // below pass on the URL from the page.
            SwitchFragmentEvent event = new SwitchFragmentEvent(SwitchFragmentEvent.Fragment_buyer, "http://www.baidu.com");
            EventBus.getDefault().post(event);
        } else if ("BuyerOrderList".equals(action)) {
            SwitchFragmentEvent event = new SwitchFragmentEvent(SwitchFragmentEvent.Fragment_buyer, param);
            EventBus.getDefault().post(event);
        } else if ("SellerOrderList".equals(action)) {
            SwitchFragmentEvent event = new SwitchFragmentEvent(SwitchFragmentEvent.Fragment_seller, param);
            EventBus.getDefault().post(event);
        } else if ("Mall".equals(action)) {
            SwitchFragmentEvent event = new SwitchFragmentEvent(SwitchFragmentEvent.Fragment_Collection, param);
            EventBus.getDefault().post(event);
        } else if ("GroupBuy".equals(action)) {
            SwitchFragmentEvent event = new SwitchFragmentEvent(SwitchFragmentEvent.Fragment_GroupBuy, param);
            EventBus.getDefault().post(event);
        } else if ("back".equals(action)) {

            back();
        } else if ("hideLoading".equals(action)) {

            dismissLoadDialog();
        } else if ("showLoading".equals(action)) {

            showLoadDialog();
        } else if ("goBackToHome".equals(action)) {
            goBackToHome();
        }
    }

    /**
     * Shows the tab bar again and selects tab 1 through EventBus. The activity is finished only
     * when its class is exactly BaseWebActivity, because getClass() == does not match subclasses,
     * so other hosts stay open.
     */
    private void goBackToHome() {
        FragmentActivity activity = getActivity();
        TabHideAndShowEvent event1 = new TabHideAndShowEvent(true);
        EventBus.getDefault().post(event1);
        ChooseTabHostEvent event2 = new ChooseTabHostEvent(1);
        EventBus.getDefault().post(event2);

        if (activity.getClass() == BaseWebActivity.class) {
            getActivity().finish();
        }
    }

    /**
     * Tells the server the user is logging out. Only on success are the local login data cleared
     * and the login screen opened before this activity finishes. On error the server's message is
     * shown and the user stays signed in.
     */
    private void logout() {
        UserService.logout(new RequestCallback<ResLogoutData>() {
            @Override
            public void onSuccess(ResLogoutData data) {
                JdhShopApplication.getInstance().logout();
                Intent intent = new Intent(getActivity().getApplication(), LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
            }

            @Override
            public void onError(String msg) {
                Toast.makeText(getActivity().getApplication(), msg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Calls the page function named callback with data as one single-quoted string. Backslashes,
     * quotes and line breaks are escaped, so "it's" reaches the page as cb('it\'s'). A null data
     * is joined as the text null and becomes cb('null'). The work is posted to the WebView's
     * thread, so callers on other threads can use this.
     */
    public void webCallback(final String callback, final String data) {

        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // 转义后作为 JS 字符串参数传入
                String value = data == null ? null : data.replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\n", "\\n").replace("\r", "\\r");
                // callback is put in as it is, so it must be a function name the page can call.
                String surl = "javascript:" + callback + "('" + value + "')";
                LogUtils.e("ContentValues", "run: ====" + callback);
                mWebView.loadUrl(surl);
            }
        });
    }

    /**
     * Shows the network error overlay that is in the layout. Reload hides it and reloads the
     * current page. The return button is hidden inside HomeBuyerActivity and finishes the activity
     * everywhere else.
     */
    public void showErrorView() {
        error_net_ll = getView().findViewById(R.id.web_error_rLayout);
        error_net_ll.setVisibility(View.VISIBLE);
        reloadTV = error_net_ll.findViewById(R.id.web_error_reloadTV);
        returnTV = error_net_ll.findViewById(R.id.web_error_returnTV);
        // The click posts to the WebView, so the overlay is hidden and the reload started in the
        // WebView's message queue.
        reloadTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        error_net_ll.setVisibility(View.INVISIBLE);
                        mWebView.reload();
                    }
                });
            }
        });

        if (getActivity() instanceof HomeBuyerActivity) {
            returnTV.setVisibility(View.GONE);
        } else {
            returnTV.setVisibility(View.VISIBLE);
            returnTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            getActivity().finish();
                        }
                    });

                }
            });
        }
    }

    /**
     * The file: URI of the latest camera target file. onActivityResult returns it when the chooser
     * result comes back without data.
     */
    private String mCM;
    /**
     * The pending callback for older WebViews, which use openFileChooser. It is answered once and
     * then cleared in onActivityResult.
     */
    private ValueCallback<Uri> mUM;
    /**
     * The pending callback for Lollipop and later. It is kept until onActivityResult answers it,
     * and onShowFileChooser first answers an old one with null.
     */
    private ValueCallback<Uri[]> mUMA;

    /**
     * Makes an empty .jpg in the shared Pictures directory, named img_<yyyyMMdd_HHmmss>_ plus a
     * random suffix from createTempFile, for the camera to write into. It throws IOException when
     * the file cannot be made.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "img_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg",
                storageDir);
    }

    /**
     * The client that sends each navigation to a dialog, another activity, the WebView itself or
     * the bridge, and tells subclasses about page starts and finishes.
     */
    WebViewClient webViewClient = new WebViewClient() {

        // Any reported load error shows the error overlay. This is the older callback with an
        // error code, not the per-request one.
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            showErrorView();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Links starting with "mqqwpa" are stopped and given to any app that can view them.
            // When none can, the exception is swallowed and the page stays as it is.
            if (url.startsWith("mqqwpa")) {
                view.stopLoading();
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    getContext().startActivity(i);
                } catch (ActivityNotFoundException e) {
                }
                return;
            }

            // Only normal pages reach the subclass hook, so startLoadWebView never sees the
            // handed-off links.
            super.onPageStarted(view, url, favicon);
            startLoadWebView(view, url);
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            finishLoadWebView(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        // The checks run in order and each one returns true, so this client handles every link
        // itself. "tel:" links ask first and then call. The cashier host opens WapPayActivity and
        // the "msgrd" link opens OpenQQActivity, both through mPayHandler. Links without "wvjb"
        // load in the same WebView, and "wvjb" links become bridge calls.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {

            Log.e("url发送====", url);
            if (url.contains("tel:")) {
                //调用拨号程序
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                // The dialog shows the number with "tel:" removed, but the call uses the full URL
                // so the dialer gets a tel: URI.
                builder.setMessage(url.replace("tel:", ""));
                builder.setPositiveButton("呼叫     ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_CALL dials at once without the dialer screen, so it needs the
                        // call permission at runtime.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton("取消                                   ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                return true;
            } else if (url.contains("cashier.hczhifu.com")) {
                Message message = new Message();
                message.what = 1;
                message.obj = url;
                mPayHandler.sendMessage(message);
                return true;
            } else if (url.contains("http://wpa.qq.com/msgrd")) {
                Message message = new Message();
                message.what = 2;
                message.obj = url;
                mPayHandler.sendMessage(message);
                return true;
            } else if (!url.contains("wvjb")) {
                view.loadUrl(url);
                return true;
            } else {
                // Bridge calls are dropped, though still consumed, unless the page now shown
                // starts with ApiConfig.WEB_VIEW_URL, so outside pages cannot reach the native
                // methods.
                if (url.contains("wvjb")) {
                    // 只接受应用自己的 H5 页面发来的调用
                    if (view.getUrl() == null || !view.getUrl().startsWith(ApiConfig.WEB_VIEW_URL)) {
                        return true;
                    }
                    Message m1 = new Message();
                    m1.arg1 = 1;
                    m1.obj = url.replace("wvjb://?", "");
                    mHandler.sendMessage(m1);
                    Logger.t("test").d(url);
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    /**
     * The chrome client shows JavaScript alerts as native dialogs, starts file choosers for upload
     * inputs and runs fullscreen video.
     */
    WebChromeClient webChromeClient = new WebChromeClient() {

        // The alert cannot be cancelled, and result.confirm() is called only from OK, so the
        // page's script waits until the user presses it.
        public boolean onJsAlert(WebView views, String url, String message, final JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity).setTitle("提示").setMessage(message).setPositiveButton("ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            // create() builds a dialog that is not shown. show() then builds and shows another one
            // from the same builder.
            builder.setCancelable(false);
            builder.create();
            builder.show();
            return true;
        }


        // The openFileChooser overloads are not overrides. Older WebViews call them by name, so
        // the signatures must stay as they are. Each one stores the callback in mUM and starts a
        // chooser from the host activity with request code FCR.
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            mUM = valueCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("****/*//*//**//*//**//**//**//*");
            getActivity().startActivityForResult(Intent.createChooser(i, "File Chooser"), FCR);
        }

        // This overload asks only for images, whatever acceptType the page gives.
        public void openFileChooser(ValueCallback valueCallback, String acceptType) {
            mUM = valueCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            getActivity().startActivityForResult(Intent.createChooser(i, "File Browser"), FCR);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUM = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("****/*//*//**//*//**//**//**//*");
            getActivity().startActivityForResult(Intent.createChooser(i, "File Chooser"), FCR);
        }

        // Used on Lollipop and later. It offers a gallery picker and, when a camera app exists and
        // a temp file could be made, a camera option that writes to that file. Returning true
        // means onActivityResult must answer filePathCallback.
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

            // An earlier unanswered callback gets null first, so the WebView stops waiting on it
            // before the new callback replaces it.
            if (mUMA != null) {
                mUMA.onReceiveValue(null);
            }

            mUMA = filePathCallback;

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // The camera option is offered only when some activity handles ACTION_IMAGE_CAPTURE.
            // If the file cannot be made, the camera is left out and only the gallery remains.
            if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                    takePictureIntent.putExtra("PhotoPath", mCM);
                } catch (IOException ex) {
                    Log.e("ContentValues", "Image file creation failed", ex);
                }
                // mCM gets the new file as a file: URI, so a camera result with no data can still
                // be mapped back to the photo.
                if (photoFile != null) {
                    mCM = "file:" + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                } else {
                    takePictureIntent = null;
                }
            }

            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");

            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else {
                intentArray = new Intent[0];
            }

            // The gallery intent is the main target and the camera intent is added through
            // EXTRA_INITIAL_INTENTS, so the chooser lists both. An empty array leaves only the
            // gallery.
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

            // This goes through the fragment, not the activity, so the result comes back to this
            // fragment's onActivityResult with request code FCR.
            startActivityForResult(chooserIntent, FCR);
            return true;

        }

        // Confirm and prompt dialogs use the default WebView behaviour.
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        /**
         * 视频加载时进程loading
         */
        public View getVideoLoadingProgressView() {
            // An empty full-size frame is shown while the video loads, in place of the default
            // progress view.
            FrameLayout frameLayout = new FrameLayout(getActivity());
            frameLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            return frameLayout;
        }

        /**
         * 视频播放相关的回调
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Video fullscreen goes to showCustomView, which adds the video's view over the whole
            // window.
            showCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            hideCustomView();
        }
    };

    /**
     * Runs after a WeChat payment succeeds and sends "1" to the callback saved by wxPay. It does
     * nothing when no wxPay call has saved one.
     */
    public void wxSuccessCallBack() {
        if (mWebView != null && wxPayCallback != null) {
            webCallback(wxPayCallback, "1");
        }
    }

    /**
     * Sends "1" to the callback saved by zhifubaoPay. mzhifubaoHandler calls it only when the
     * result status means success.
     */
    public void zhifubaoSuccessCallBack() {
        if (mWebView != null && zhifubaoCallback != null) {
            webCallback(zhifubaoCallback, "1");
        }
    }

    /**
     * Answers "method=pos&callback=cb" with "1" or "0" depending on JdhShopApplication.isPos().
     * Pairs are only parsed when the string has "&", and with no callback nothing is sent.
     */
    private void pos(String str) {
        Logger.d("pos----------->>>>>>>>判断是否pos");
        String method = "";
        String callback = "";
        // split("=") takes the value from index 1, so a pair such as "callback=" with nothing
        // after it has no index 1.
        if (str.contains("method=pos")) {
            if (str.contains("&")) {
                String[] jsArgs = str.split("&");

                for (String pair : jsArgs) {
                    String[] keyValue = pair.split("=");
                    if (pair.contains("method=")) {
                        method = keyValue[1];
                    } else if (pair.contains("callback=")) {
                        callback = keyValue[1];
                    }
                }
            }
        }
        if (!StringUtils.isBlank(callback)) {
            if (JdhShopApplication.getInstance().isPos()) {
                webCallback(callback, "1");
            } else {
                webCallback(callback, "0");
            }
        }
    }

    /**
     * For "method=posPay&orderId=42" it posts PosPayEvent("42") for another subscriber to run the
     * POS payment. A missing or blank orderId shows a toast instead.
     */
    private void posPay(String str) {
        Logger.d("posPay----------->>>>>>>调起支付pos");
        String orderId = "";
        if (str.contains("method=posPay")) {

            if (str.contains("&")) {
                String[] jsArgs = str.split("&");

                for (String s : jsArgs) {
                    String[] keyValue = s.split("=");

                    if (s.contains("method=")) {
                        String method = keyValue[1];
                    } else if (s.contains("orderId=")) {
                        orderId = keyValue[1];
                    }
                }
            }
            // A string that does not contain "method=posPay" skips both the event and the toast.
            if (!StringUtils.isBlank(orderId)) {
                PosPayEvent posPayEvent = new PosPayEvent(orderId);
                EventBus.getDefault().post(posPayEvent);
            } else {
                Toast.makeText(getActivity(), "订单号为空!", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void Open(String jsStr) {
        if (jsStr.contains("method=open")) {
            String[] strs = jsStr.split("url=");
            if (strs.length >= 2) {
                actionStart(getActivity(), strs[1]);
            }
        }
    }

    /**
     * A static starter so that code without a fragment instance can open a URL in BaseWebActivity.
     */
    public static void actionStart(Activity mContext, String url) {
        Intent intent = new Intent(mContext, BaseWebActivity.class);
        intent.putExtra(KEY_URL, url);
        mContext.startActivity(intent);
    }

    private void zolShopPreview() {
        ZOLShopInfoBean shopInfoBean = UserUtil.getZOLShopInfo(getHoldingActivity());
        if (shopInfoBean == null) {
            Toast.makeText(getActivity(), "未获取店铺信息，请退出后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        String url = shopInfoBean.ShopUrl;
        String name = shopInfoBean.ContactsPhone;
        // replace changes every "#/", so a URL with two of them gets userName added twice.
        String urlNew = url
                .replace("#/", "&userName=" + name + "#/");
        ShopPreviewWebActivity.actionStart(getActivity(), urlNew);
    }

    /**
     * After the payment password is changed, ZOLUserBean.LoginSuccess handles what comes next.
     */
    private void zolChangePaymentPwdSuccess() {
        ZOLUserBean.LoginSuccess(getActivity());
    }

    /**
     * Handles a finished audit. If lianlianStatus is set and is not "1", the in-memory bean is set
     * to "1", and then either the change-payment-password page loads (isNeedModifyPayPwd "1") or
     * LoginSuccess runs. If the status is null or already "1", the ZOLMore page loads instead.
     */
    private void zolAuditProgressSuccess() {

        ZOLUserBean zolUserBean = UserUtil.getZolUserBean(getHoldingActivity());
        if (zolUserBean == null) {
            SystemUtil.showNoDataToastMessage(getHoldingActivity());
            return;
        }

        if (zolUserBean.lianlianStatus != null && !zolUserBean.lianlianStatus.equals("1")) {
            zolUserBean.lianlianStatus = "1";
            // isNeedModifyPayPwd is compared with equals, so this branch expects that field to be
            // set.
            if (zolUserBean.isNeedModifyPayPwd.equals("1")) {
                String paypwdUrl = ApiConfig.getH5Url(ApiConfig.ZOLChangePaymentPwd);
                mWebView.loadUrl(paypwdUrl);
            } else {
                ZOLUserBean.LoginSuccess(getActivity());
            }
        } else {
            String paypwdUrl = ApiConfig.getH5Url(ApiConfig.ZOLMore);
            mWebView.loadUrl(paypwdUrl);
        }
    }

    /**
     * Starts HomeBuyerActivity through SystemUtil, with no extras and true as the last argument.
     */
    private void gotozolhome() {

        SystemUtil.startActivity(getActivity(), HomeBuyerActivity.class, null, true);
    }

    private void zolShareShopQRCode() {
        SystemUtil.startActivity(getActivity(), ZOLShareQRCodeActivity.class, null, false);
    }

    private void zolShareShop() {
        SystemUtil.shareShop(getActivity());
    }

    /**
     * Records device track type 3 before ZOLUserBean.LoginOut, so the record is written while the
     * login data still exist.
     */
    private void zolLoginOut() {
        Constants.recordDeviceTrack(getContext(), 3);
        ZOLUserBean.LoginOut(getActivity());
    }

    /**
     * Fetches a product by ProId, with IsClubGoods and DaId only when the page sends them, from
     * ZOLCGetJdhPosterGoodsList as a JSON body with the token. Then it shares it as a poster card
     * when onlyPostCard is "1", or as a single product otherwise. onlyPostCard defaults to "0".
     */
    private void zolShareSingleGood(String jsStr) {
        final HashMap<String, String> paramMap = getJsParam(jsStr);
        String goodID = paramMap.get("ProId");
        String IsClubGoods = paramMap.get("IsClubGoods");
        String DaId = paramMap.get("DaId");
        String url = ApiConfig.ZOLCGetJdhPosterGoodsList;
        HashMap<String, Object> map = new HashMap<>();
        map.put("ProId", goodID);
        if (IsClubGoods != null) {
            map.put("IsClubGoods", IsClubGoods);

        }
        if (DaId != null) {
            map.put("DaId", DaId);

        }
        String onlyPostCard = paramMap.get("onlyPostCard");
        if (onlyPostCard == null) {
            onlyPostCard = "0";
        }

        map.put("token", JdhShopApplication.getInstance().getToken());
        String reqString = new JSONObject(map).toString();
        RequestParams params = new RequestParams(url);
        params.setBodyContent(reqString);

        final String finalOnlyPostCard = onlyPostCard;

        // The xUtils callback brings the response back on the main thread, so the toasts and share
        // screens below can be started from it.
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("_+_", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Gson gson = new Gson();
                    ZolResponseBean zolResponseBean = gson.fromJson(jsonObject.toString(), ZolResponseBean.class);
                    // ResponseID "0" marks success. Any other value shows the server's Message,
                    // and unreadable JSON shows the general failure toast.
                    if (zolResponseBean.ResponseID.equals("0")) {
                        ZOLGoodDetailBean zolGoodDetailBean = gson.fromJson(jsonObject.getJSONObject("Data").toString(), ZOLGoodDetailBean.class);
                        if (zolGoodDetailBean == null) {
                            Toast.makeText(getActivity(), "获取商品信息失败,请稍后再试", Toast.LENGTH_LONG).show();
                        } else {
                            if (finalOnlyPostCard.equals("1")) {
                                SystemUtil.shareProductPostCard(getActivity(), zolGoodDetailBean);
                            } else {
                                SystemUtil.shareSingleGoods(getActivity(), "1", "1", zolGoodDetailBean);

                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), zolResponseBean.Message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), "获取商品信息失败,请稍后再试", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                Toast.makeText(getActivity(), "获取商品信息失败,请稍后再试", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * The page encodes '=' as "*++*" and '&' as "*--*" inside the url parameter, because
     * getJsParam splits on those characters. For example "goods?id*++*7*--*s*++*1" becomes
     * "goods?id=7&s=1". Any "#/" is removed and the result is added after the stored ShopUrl
     * before SystemUtil.shareOther is called.
     */
    private void zolShareWebProduct(String jsStr) {
        HashMap<String, String> paramMap = getJsParam(jsStr);

        String url = paramMap.get("url");
        url = url.replace("*++*", "=");
        url = url.replace("*--*", "&");
        url = url.replace("#/", "");
        String isCurrent = paramMap.get("isCurrent");

        ZOLShopInfoBean zolShopInfoBean = UserUtil.getZOLShopInfo(getHoldingActivity());
        if (zolShopInfoBean == null || TextUtils.isEmpty(zolShopInfoBean.ShopUrl)) {
            SystemUtil.showNoDataToastMessage(getActivity());
            return;
        }
        String shopUrl = zolShopInfoBean.ShopUrl;

        String urlNew = shopUrl + url;

        // A missing or empty havePostCard counts as "0".
        String havePostCard = paramMap.get("havePostCard");
        if (TextUtils.isEmpty(havePostCard)) {
            havePostCard = "0";
        }
        SystemUtil.shareOther(getActivity(), "1", havePostCard, paramMap.get("title"), paramMap.get("desc"),
                urlNew, paramMap.get("img"));
    }

    /**
     * It has two modes. With content, picture, title and url all present, the full share sheet
     * opens with URL-decoded values and the fixed text before the content. With type "2" and only
     * a picture, an image-only share opens, and completing it sends "" to the page's callback
     * through callbackHandler. Any other mix of fields does nothing.
     */
    private void share(String jsStr) {
        if (jsStr.contains("method=share")) {
            HashMap<String, String> paramMap = getJsParam(jsStr);
            final String callback = paramMap.get("callback");
            if (paramMap != null) {
                // The values are decoded here even though mHandler has already decoded the whole
                // string, so a value encoded twice is fully decoded.
                if (paramMap.get("content") != null && paramMap.get("picture") != null && paramMap.get("title") != null && paramMap.get("url") != null) {
                    ShareSDK.initSDK(getContext());
                    OnekeyShare oks = new OnekeyShare();
                    oks.disableSSOWhenAuthorize();
                    oks.setTitle(UrlUtil.getURLDecoderString(paramMap.get("title")));
                    oks.setTitleUrl(UrlUtil.getURLDecoderString(paramMap.get("url")));
                    Log.d("分享url", paramMap.get("url"));
                    oks.setText("精选商品，尽在" + UrlUtil.getURLDecoderString(paramMap.get("content")));
                    oks.setImageUrl(UrlUtil.getURLDecoderString(paramMap.get("picture")));
                    oks.setUrl(UrlUtil.getURLDecoderString(paramMap.get("url")));
                    Log.d(" 分享url", paramMap.get("url"));
                    oks.setSite("ShareSDK");
                    oks.setSiteUrl(UrlUtil.getURLDecoderString(paramMap.get("url")));
                    oks.show(getContext());
                } else if ("2".equals(paramMap.get("type")) && paramMap.get("content") == null && paramMap.get("picture") != null && paramMap.get("title") == null && paramMap.get("url") == null) {
                    ShareSDK.initSDK(getContext());
                    OnekeyShare oks = new OnekeyShare();
                    oks.disableSSOWhenAuthorize();

                    oks.setImageUrl(UrlUtil.getURLDecoderString(paramMap.get("picture")));
                    // Only onComplete answers the page. An error or a cancel is just logged, so
                    // the page gets no callback for them.
                    oks.setCallback(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            Message msg = new Message();
                            msg.obj = callback;
                            callbackHandler.sendMessage(msg);
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            Logger.d("---------------onError---------------");
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                            Logger.d("---------------onCancel---------------");
                        }
                    });
                    oks.setSite("ShareSDK");
                    oks.show(getContext());

                }
            }
        }
    }

    /**
     * Shows one BaseDilalog with OK. A title parameter wins over message, and with neither nothing
     * is shown. The text is URL-decoded and used both for building the dialog and as its title.
     */
    private void alert(String jsStr) {
        if (jsStr.contains("method=alert")) {
            final HashMap<String, String> paramMap = getJsParam(jsStr);
            if (paramMap != null) {
                if (paramMap.get("title") != null) {
                    final BaseDilalog dialog = new BaseDilalog(getContext(), UrlUtil.getURLDecoderString(paramMap.get("title")));

                    dialog.setTitle(UrlUtil.getURLDecoderString(paramMap.get("title")));
                    dialog.setPayResDialogListener(new BaseDilalog.PayResDialogListener() {
                        @Override
                        public void ok() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else if (paramMap.get("message") != null) {
                    final BaseDilalog dialog = new BaseDilalog(getContext(), UrlUtil.getURLDecoderString(paramMap.get("message")));

                    dialog.setTitle(UrlUtil.getURLDecoderString(paramMap.get("message")));
                    dialog.setPayResDialogListener(new BaseDilalog.PayResDialogListener() {
                        @Override
                        public void ok() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        }
    }

    /**
     * Answers the page callback with "1" when WeChat is found by isWxInstall and "0" otherwise.
     */
    private void hasWeChat(String jsStr) {
        if (jsStr.contains("method=hasWeChat")) {
            HashMap<String, String> paramMap = getJsParam(jsStr);
            if (paramMap != null) {
                String callback = paramMap.get("callback");
                if (isWxInstall(mActivity)) {
                    webCallback(callback, "1");
                } else {
                    webCallback(callback, "0");
                }
            }
        }
    }

    /**
     * The page callback for the current WeChat payment. It is overwritten by each wxPay call and
     * read when PayEvent arrives, so only the latest payment is answered.
     */
    private String wxPayCallback = null;

    /**
     * Starts a WeChat payment with the prepay fields sent by the page, which are passed as they
     * are with no decoding, and saves the callback. Success comes back later as a PayEvent.
     */
    private void wxPay(String jsStr) {
        if (jsStr.contains("method=wxPay")) {
            HashMap<String, String> paramMap = getJsParam(jsStr);
            if (paramMap != null) {
                String nonceStr = paramMap.get("nonceStr");
                String partnerId = paramMap.get("partnerId");
                String prepayId = paramMap.get("prepayId");
                String sign = paramMap.get("sign");
                String timeStamp = paramMap.get("timeStamp");
                wxPayCallback = paramMap.get("callback");
                PayUtils.wapWxPay(mActivity, partnerId, prepayId, nonceStr, timeStamp, sign);
            }
        }
    }

    /**
     * The page callback for the current Alipay payment, overwritten by each zhifubaoPay call.
     */
    private String zhifubaoCallback = null;

    /**
     * Builds the Alipay order string from the page parameters. The callback is removed, and "meth"
     * is renamed to "method", because the bridge's own method=zhifubaoPay already uses that key.
     * The put replaces it with the page's payment method before map2String joins the map.
     */
    private void zhifubaoPay(String jsStr) {
        if (jsStr.contains("method=zhifubaoPay")) {
            HashMap<String, String> paramMap = getJsParam(jsStr);
            zhifubaoCallback = paramMap.get("callback");
            paramMap.remove("callback");

            paramMap.put("method", paramMap.get("meth"));
            paramMap.remove("meth");

            final String mapStr = StringUtils.map2String(paramMap);
            // payV2 blocks until the payment ends, so it runs on a new thread and sends its result
            // map to mzhifubaoHandler, which handles it on the handler's thread.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(getActivity());
                    Map<String, String> result = alipay.payV2(mapStr, true);
                    Log.i("msp", result.toString());

                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mzhifubaoHandler.sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }


    /**
     * The message codes for mzhifubaoHandler: 1 for a payment result and 2 for an auth result. No
     * auth request is started in this class.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * makes the fragment. That lets the toasts and webCallback run there after the payment thread
     * finishes.
     */
    private Handler mzhifubaoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only a payment with result status "9000" calls zhifubaoSuccessCallBack. Any other
            // status shows the memo text and the page callback is not called.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    String resulterror = payResult.getMemo();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();

                        zhifubaoSuccessCallBack();
                    } else {
                        Toast.makeText(getActivity(), resulterror, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                // The auth case only shows a toast with the auth code. It does not answer any page
                // callback.
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(getActivity(),
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(getActivity(),
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * WeChat payment success arrives as a PayEvent from outside this class. This subscriber sends
     * "1" to the callback saved by wxPay.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void payEventBus(PayEvent event) {
        wxSuccessCallBack();
    }

    /**
     * The buyer and seller events are received with empty bodies.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void Buyer(BuyerEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void Seller(SellerEvent event) {
    }

    /**
     * The page callback saved by llPay. When it is null at success time, the page is reloaded
     * instead.
     */
    private String llPayCallback = null;

    /**
     * Reads the "data" parameter, URL-decodes it as UTF-8 (keeping the raw text if the charset is
     * not supported) and hands it to PayService with llpayHandler. An empty data shows "参数错误" and
     * no payment starts.
     */
    private void llPay(String jsStr) {
        Logger.d("连连支付 str = " + jsStr);
        if (jsStr.contains("method=llPay")) {
            HashMap<String, String> paramMap = getJsParam(jsStr);
            String str = paramMap.get("data");
            if (cn.finalteam.toolsfinal.StringUtils.isEmpty(str)) {
                Toast.makeText(getContext(), "参数错误", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                str = URLDecoder.decode(str, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            llPayCallback = paramMap.get("callback");
            Logger.d(str);
            // The result comes back as a message to llpayHandler, not as a return value.
            PayService.pay(getContext(), llpayHandler, str, PayService.TYPE_NORMAL, 1);
        }
    }

    /**
     * Splits "a=1&b=2" into a map. It returns null when the string has no '&', so a single
     * parameter such as "method=x" gives null, not a one-entry map. A pair with no '=' or an empty
     * value is skipped and logged.
     */
    private HashMap<String, String> getJsParam(String jsStr) {
        StringBuffer buffer = new StringBuffer();
        HashMap<String, String> paramMap = null;
        if (jsStr.contains("&")) {
            String[] strArray = jsStr.split("&");
            paramMap = new HashMap<>();

            for (String pair : strArray) {

                String[] keyValue = pair.split("=");
                // Only exactly "key=value" is stored directly. A later duplicate key replaces the
                // earlier value.
                if (keyValue.length == 2) {
                    paramMap.put(keyValue[0], keyValue[1]);

                    buffer.append("&");
                    buffer.append(keyValue[0]);
                    buffer.append("=");
                    buffer.append(keyValue[1]);
                } else {
                    // url 参数自身带有 "=" 时，重新拼回完整的值
                    if (keyValue != null && keyValue.length > 1 && keyValue[0].equals("url")) {
                        if (keyValue[1].contains("http://") || keyValue[1].contains("https://")) {
                            StringBuffer urlBuffer = new StringBuffer();
                            for (String part : keyValue) {
                                if (!part.equals("url")) {
                                    urlBuffer.append(part);
                                    urlBuffer.append("=");
                                }
                            }

                            // Each part adds a trailing '=', so the last character is cut off.
                            String fullUrl = urlBuffer.subSequence(0, urlBuffer.length()-1).toString();

                            paramMap.put(keyValue[0], fullUrl);
                        }
                    }
                    Logger.d("参数不合法");
                }
            }
        }
        Logger.d(buffer.toString());
        return paramMap;
    }

    /**
     * A static WeChat API handle, replaced on each isWxInstall call.
     */
    private static IWXAPI api;

    /**
     * Asks the WeChat SDK first. If it says no, it looks through the installed packages for
     * com.tencent.mm, ignoring case, and returns true on a match.
     */
    private boolean isWxInstall(Context context) {
        api = WXAPIFactory.createWXAPI(context, "Your WeChat AppId");
        if (api.isWXAppInstalled())
            return true;
        else {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
            if (packageInfos != null) {
                for (int i = 0; i < packageInfos.size(); i++) {
                    String pn = packageInfos.get(i).packageName;
                    if (pn.equalsIgnoreCase("com.tencent.mm")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Handles PayService results. A non-empty JSONObject with ret_code "0000" sends "1" to
     * llPayCallback, or reloads the page when there is none. ret_msg is shown for every result
     * that has one. Empty or null results are only logged.
     */
    private Handler llpayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PayService.PAY:
                    if (msg.obj != null
                            && ((JSONObject) msg.obj).length() != 0) {

                        String result = msg.obj.toString();
                        JSONObject payObject = (JSONObject) msg.obj;
                        try {
                            // Any other ret_code falls through to the toast without answering the
                            // page.
                            if (payObject.getString("ret_code").equals(
                                    "0000")) {

                                Logger.d("连连支付成功 llPayCallback = " + llPayCallback);
                                if (llPayCallback != null) {
                                    webCallback(llPayCallback, "1");
                                } else {
                                    refCurrWebview();
                                }
                            }

                            Toast.makeText(getContext(), payObject.getString("ret_msg"), Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Logger.d("连连支付返回:" + result);
                    } else {
                        Logger.d("连连支付返回空");
                    }

                    break;

            }
        }

    };


    /**
     * Shows one blocking loading dialog at a time. A call while it is showing does nothing. The
     * dialog cannot be closed by touching outside, and any exception from show() is swallowed, so
     * a call at a bad moment just shows nothing.
     */
    public void showLoadDialog() {
        if (mLoadDialog != null && mLoadDialog.isShowing()) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mLoadDialogView = inflater.inflate(R.layout.dialog_loading, null);
        mLoadDialog = new Dialog(mActivity, R.style.loading_dialog_style);
        mLoadDialog.setCanceledOnTouchOutside(false);

        mLoadDialog.setContentView(mLoadDialogView);
        try {
            mLoadDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Dismisses the dialog and clears the field, so the next showLoadDialog inflates a new one.
     */
    public void dismissLoadDialog() {
        if (mLoadDialog != null && mLoadDialog.isShowing()) {
            mLoadDialog.dismiss();
            mLoadDialog = null;
        }
    }

    /**
     * A hook for subclasses that runs after every page finishes loading.
     */
    protected void finishLoadWebView(WebView view, String url) {

    }

    /**
     * A hook for subclasses that runs on each page start except the handed-off "mqqwpa" links.
     */
    protected void startLoadWebView(WebView view, String url) {

    }

    /**
     * Inside HomeBuyerActivity, back returns to the home tab instead of closing the activity.
     * Elsewhere it finishes the activity. It does nothing once the fragment is detached.
     */
    public void back(){
        FragmentActivity activity = getActivity();
        if (activity != null){
            if (activity instanceof  HomeBuyerActivity){
                goBackToHome();
            }else {
                activity.finish();
            }
        }
    }

    /**
     * Handles method=upload. It needs a path parameter, and only then does it open the image
     * picker with the page's callback. Each picked photo becomes an item with url, callback,
     * decoded ratio and path, and the upload chain starts at index zero.
     */
    public void upload(String jsStr) {
        if (jsStr.contains("method=upload")) {
            final HashMap<String, String> paramMap = getJsParam(jsStr);
            final String callback = paramMap.get("callback");
            final String ratio = UrlUtil.getURLDecoderString(paramMap.get("ratio"));
            String path = paramMap.get("path");
            if (paramMap != null && paramMap.get("path") != null) {

                ImageSelectDialog dialog = new ImageSelectDialog(mActivity);
                dialog.callback = callback;
                dialog.setOnHanlderResultCallback(new GalleryFinal.OnHanlderResultCallback() {
                    @Override
                    public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                        Toast.makeText(getContext(), "正在上传，请稍后", Toast.LENGTH_LONG).show();

                        if (resultList == null || resultList.size() <= 0) {
                            return;
                        }
                        mlist = new ArrayList<>();
                        for (int i = 0; i < resultList.size(); i++) {

                            HashMap<String, String> item = new HashMap<>();
                            mlist.add(item);
                            item.put("url", resultList.get(i).getPhotoPath());
                            item.put("callback", callback);
                            // ratio and path are stored in each item, while mUpdateHandler passes
                            // on only url and callback.
                            item.put("ratio", ratio);
                            item.put("path", path);
                        }

                        mUpdateCont = 0;

                        Message msg = new Message();
                        msg.what = FCR;
                        msg.arg1 = mUpdateCont;
                        mUpdateHandler.sendMessage(msg);
                    }

                    @Override
                    public void onHanlderFailure(int requestCode, String errorMsg) {

                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Handles method=zolUploadIDPhoto. It opens the image picker with the page's callback and the
     * isAbove flag set on the dialog, then queues the picked photos for the same upload chain.
     */
    public void uploadIDPhoto(String jsStr) {
        if (!jsStr.contains("method=zolUploadIDPhoto")) {
            return;
        }

        final HashMap<String, String> paramMap = getJsParam(jsStr);
        final String callback = paramMap.get("callback");
        final String isAbove = paramMap.get("isAbove");

        if (paramMap != null) {
            ImageSelectDialog dialog = new ImageSelectDialog(mActivity);
            dialog.callback = callback;
            dialog.isAbove = isAbove;
            dialog.setOnHanlderResultCallback(new GalleryFinal.OnHanlderResultCallback() {
                @Override
                public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                    Toast.makeText(getContext(), "正在上传，请稍后", Toast.LENGTH_LONG).show();

                    if (resultList == null || resultList.size() <= 0) {
                        return;
                    }
                    mlist = new ArrayList<>();
                    for (int i = 0; i < resultList.size(); i++) {

                        HashMap<String, String> item = new HashMap<>();
                        mlist.add(item);
                        item.put("url", resultList.get(i).getPhotoPath());
                        item.put("callback", callback);
                    }

                    mUpdateCont = 0;

                    Message msg = new Message();
                    msg.what = FCR;
                    msg.arg1 = mUpdateCont;
                    mUpdateHandler.sendMessage(msg);

                }

                @Override
                public void onHanlderFailure(int requestCode, String errorMsg) {

                }
            });
            dialog.show();
        }
    }

    /**
     * The upload queue shared by the three pickers. Each item has at least url and callback, and
     * mUpdateCont is the index of the next item to send.
     */
    private List<HashMap<String, String>> mlist;
    private int mUpdateCont = 0;
    /**
     * The request code for the file chooser and also the message code for mUpdateHandler's
     * item-by-item branch. Both use 1.
     */
    private static final int FCR = 1;

    /**
     * Calls the page callback with an empty string on this handler's thread. It is used for
     * image-only share completion and for image compression errors.
     */
    private Handler callbackHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String callback = (String) msg.obj;
            webCallback(callback, "");
        }
    };

    /**
     * what 1 starts the upload for item mUpdateCont, moves the counter on and sends the next
     * message, until the counter reaches mlist.size(). Each step only starts a compression, so
     * uploads overlap and do not wait for each other. what 2 starts all of them in one loop.
     */
    private Handler mUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (mUpdateCont < mlist.size()) {
                    HashMap<String, String> item = mlist.get(mUpdateCont);
                    String imgPath = item.get("url");
                    String callback = item.get("callback");
                    updateUserHeadImg(imgPath, callback);
                    mUpdateCont++;
                    // obtainMessage(FCR, ...) keeps what at 1, so the chain goes on with one item
                    // per turn of the message loop. With three photos, messages for counts 0, 1
                    // and 2 each start one upload, and the message for count 3 stops.
                    sendMessage(obtainMessage(FCR, mUpdateCont, 0));
                }
            } else if (msg.what == 2) {
                for (HashMap<String, String> item : mlist) {
                    String imgPath = item.get("url");
                    String callback = item.get("callback");
                    updateUserHeadImg(imgPath, callback);
                }
            }
        }
    };

    /**
     * Opens the screens for links caught by shouldOverrideUrlLoading. what 1 sends the URL to
     * WapPayActivity and what 2 sends it to OpenQQActivity, each under the "url" extra.
     */
    private Handler mPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String url = (String) msg.obj;
                Intent intent = new Intent(mActivity, WapPayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (msg.what == 2) {
                String url = (String) msg.obj;
                Intent intent = new Intent(mActivity, OpenQQActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    };

    // 处理网页通过 wvjb:// 发来的调用
    private Handler mHandler = new Handler() {
        // The bridge string is matched with contains, so order matters. posPay is checked before
        // pos, and zolShareShopQRCode before zolShareShop, otherwise the shorter name would take
        // the longer call. Strings without a known method fall to the action parser at the end.
        @Override
        public void handleMessage(Message msg) {

            String callback = String.valueOf(msg.obj);

            if (callback.contains("method=posPay")) {
                posPay(callback);
            } else if (callback.contains("method=pos")) {
                pos(callback);
            } else if (callback.contains("method=hasWeChat")) {
                hasWeChat(callback);

            } else if (callback.contains("method=wxPay")) {
                wxPay(callback);

            } else if (callback.contains("method=zhifubaoPay")) {
                zhifubaoPay(callback);

            } else if (callback.contains("method=llPay")) {
                llPay(callback);
            } else if (callback.contains("method=alert")) {
                alert(callback);

            } else if (callback.contains("method=open")) {
                // open and share decode the whole string before parsing, so encoded '&' and '='
                // inside their values become separators.
                String urlStr = UrlUtil.getURLDecoderString(callback);
                Open(urlStr);

            } else if (callback.contains("method=share")) {
                String urlStr = UrlUtil.getURLDecoderString(callback);
                share(urlStr);

            } else if (callback.contains("method=upload")) {
                upload(callback);
            } else if (callback.contains("method=zolUploadIDPhoto")) {
                uploadIDPhoto(callback);
            } else if (callback.contains("method=zolShareWebProduct")) {
                // Each share or preview action calls getPastDue first and runs only while
                // Constants.isPastDue is false.
                Constants.getPastDue(getActivity());
                if (!Constants.isPastDue) {
                    zolShareWebProduct(callback);
                }
            } else if (callback.contains("method=zolShareSingleGood")) {
                Constants.getPastDue(getActivity());
                if (!Constants.isPastDue) {
                    zolShareSingleGood(callback);
                }
            } else if (callback.contains("method=zolShareShopQRCode")) {
                Constants.getPastDue(getActivity());
                if (!Constants.isPastDue) {
                    zolShareShopQRCode();
                }
            } else if (callback.contains("method=zolShareShop")) {
                Constants.getPastDue(getActivity());
                if (!Constants.isPastDue) {
                    zolShareShop();
                }
            } else if (callback.contains("method=zolGotoKeTang")) {
            } else if (callback.contains("method=zolGotoLogin")) {
                zolLoginOut();
            } else if (callback.contains("method=zolAuditProgressSuccess")) {
                zolAuditProgressSuccess();
            } else if (callback.contains("method=zolChangePaymentPwdSuccess")) {
                zolChangePaymentPwdSuccess();
            } else if (callback.contains("method=zolShopPreview")) {
                Constants.getPastDue(getActivity());
                if (!Constants.isPastDue) {
                    zolShopPreview();
                }
            } else if (callback.contains("method=addBanner")) {
                upLoadPhoto(callback);
            } else if (callback.contains("method=zolModifyAuthInfo")) {
                Intent mainIntent = new Intent(getHoldingActivity(), CertificationActivity.class);
                getHoldingActivity().startActivity(mainIntent);
            } else if (callback.contains("method=zolGotoHome")) {
                gotozolhome();
            } else if (callback.contains("method=set")) {
                Intent mainIntent = new Intent(getContext(), SysSettingsActivity.class);
                startActivity(mainIntent);
            } else {
                // Fallback parser for "action=<name>&<key>=<value>". If the string has "url"
                // anywhere, the second value is URL-decoded into the param argument. Otherwise it
                // is passed as num. For example "action=getToken&num=cb" gives action "getToken"
                // and num "cb". Without '&', only the action name is read.
                String str = "";
                String num = "";
                String action = "";
                if (callback.contains("&")) {
                    String[] arry = callback.split("&");
                    String actionStr = arry[0];
                    String[] actionArry = actionStr.split("=");

                    action = actionArry[1];

                    if (callback.contains("url")) {
                        if (arry.length >= 2) {
                            String taskNumStr = arry[1];
                            String[] taskNumArry = taskNumStr.split("=");
                            str = taskNumArry[1];
                        }

                    } else {

                        if (arry.length >= 2) {
                            String taskNumStr = arry[1];
                            String[] taskNumArry = taskNumStr.split("=");
                            num = taskNumArry[1];
                        }
                    }
                } else {

                    String[] actionArry = callback.split("=");

                    if (actionArry != null && actionArry.length > 1) {
                        action = actionArry[1];
                    }
                }
                // str is still empty when no url value was read, and decoding an empty string does
                // nothing.
                try {
                    str = URLDecoder.decode(str, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Log.d("log", str);
                action(action, num, str);
            }
        }
    };

    /**
     * A separate WebViewClient that only shows a toast on load errors. It is public and inner, so
     * it needs an instance of this fragment.
     */
    public class Callback extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Toast.makeText(getContext(), "Failed loading app!", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Compresses the image with Luban, leaving images under 100 KB as they are, into getPath().
     * Then it uploads the result with the multipart key "root". A ResponseID of 0 sends the Data
     * string to the page callback, and any other value shows the server's Message. A compression
     * error sends "" to the callback instead.
     */
    public void updateUserHeadImg(final String imgPath, final String callback) {

        Luban.with(mActivity)
                .load(imgPath)
                .ignoreBy(100)
                .setTargetDir(getPath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("root", file);

                        ReqOkHttp.getInstance(getContext()).upLoadFile(map, new ReqCallBack<String>() {
                            @Override
                            public void onReqSuccess(String result) {
                                try {
                                    JSONObject object = new JSONObject(result);
                                    int code = object.getInt("ResponseID");
                                    String msg = object.getString("Message");
                                    if (code == 0) {
                                        String data = object.getString("Data");
                                        webCallback(callback, data);
                                    } else {
                                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onReqFailed(String errorMsg) {
                                Toast.makeText(getContext(), "提示信息：" + errorMsg, Toast.LENGTH_LONG).show();

                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error goes through callbackHandler, so the page still gets an empty
                        // answer on the handler's thread.
                        callbackHandler.sendMessage(callbackHandler.obtainMessage(0, callback));

                    }
                }).launch();

    }

    /**
     * The upload temp directory under external storage. mkdirs returns false when it already
     * exists, and the path is returned either way.
     */
    private String getPath() {
        String path = Environment.getExternalStorageDirectory() + "/jdh_shop/temp/updateimg";
        File file = new File(path);
        if (file.mkdirs()) {
        }

        return path;
    }


    /**
     * The loading dialog, non-null only while it is showing.
     */
    private Dialog mLoadDialog;

    /**
     * Dismisses a loading dialog that is still showing and detaches both clients, so WebView
     * callbacks after destruction no longer reach this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        //结束销毁loading框
        if (mLoadDialog != null && mLoadDialog.isShowing()) {
            mLoadDialog.dismiss();
        }
        if (mWebView != null) {
            mWebView.setWebViewClient(null);
            mWebView.setWebChromeClient(null);
        }

    }

    /**
     * 视频播放全屏
     **/
    private View customView;
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * MATCH_PARENT in both directions, so the video container and its view fill the decor view.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

    /**
     * Puts the video view in a black FullscreenHolder added to the window's decor view and hides
     * the status bar. If a custom view is already showing, the new one is refused at once through
     * its callback.
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {

        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        getActivity().getWindow().getDecorView();

        // The decor view is cast to FrameLayout so the container can be added over everything in
        // the window.
        FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(getActivity());
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        setStatusBarVisibility(false);
        customViewCallback = callback;
    }

    /**
     * Undoes showCustomView: shows the status bar, removes the container, clears the state, then
     * tells the WebView the view is hidden and makes the WebView visible.
     */
    private void hideCustomView() {
        if (customView == null) {
            return;
        }

        setStatusBarVisibility(true);
        FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        mWebView.setVisibility(View.VISIBLE);
    }

    /**
     * The mask is always FLAG_FULLSCREEN, so passing 0 clears the flag and shows the status bar,
     * while passing the flag hides it.
     */
    private void setStatusBarVisibility(boolean visible) {
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getActivity().getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 全屏容器界面
     */
    static class FullscreenHolder extends FrameLayout {

        /**
         * A black background covers the screen behind a video that does not fill it.
         */
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        /**
         * All touches are consumed so nothing reaches the views under the fullscreen video.
         */
        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    /**
     * A TakeIDPhotoEvent brings a photo path and page callback from outside this class and starts
     * the same compress-and-upload path as the pickers.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void takeIDPhotoEventBus(TakeIDPhotoEvent event) {
        updateUserHeadImg(event.filepath, event.callback);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Answers the pending file chooser callback. On Lollipop and later, only RESULT_OK with
     * request code FCR gives a result: the camera file in mCM when there is no data intent, or the
     * data URI otherwise. Other results answer null. Earlier versions answer mUM with the data
     * URI, or null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK && requestCode == FCR) {
                if (null == mUMA) {
                    return;
                }
                // A camera that wrote to EXTRA_OUTPUT can return no intent, so the file prepared
                // in onShowFileChooser is returned instead.
                if (intent == null) {
                    if (mCM != null) {
                        results = new Uri[]{Uri.parse(mCM)};
                    }
                } else {
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            // The callback is answered and then cleared, because the WebView takes only one answer
            // per chooser.
            mUMA.onReceiveValue(results);
            mUMA = null;
        } else {
            if (requestCode == FCR) {
                if (null == mUM) return;
                Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                mUM.onReceiveValue(result);
                mUM = null;
            }
        }
    }

    /**
     * Reloads the current page. llpayHandler uses it after a successful payment when no callback
     * is saved.
     */
    public void refCurrWebview() {
        mWebView.reload();
    }

}
