/*
 * Collects the front and back images of an ID card and uploads them for certification. The images
 * come either from the IDCardCamera library or from a previously submitted pair fetched from the
 * server. On start it requests that history; when both image URLs exist it shows them and also
 * saves them as local files, whose paths go into the same two fields a new photo would use. Those
 * path fields are shared state: camera results overwrite them, clear actions set them to empty,
 * and the history download fills them only while they are still null. The next button compresses
 * both files in turn with Luban, Base64-encodes them into a JSON post, and on success opens a web
 * page through BaseWebActivity.
 */
package com.allatro.partner.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.allatro.partner.R;
import com.allatro.partner.base.BaseActivity;
import com.allatro.partner.bean.HistoryIDCardBean;
import com.allatro.partner.bean.ZOLUserBean;
import com.allatro.partner.http.api.ApiConfig;
import com.allatro.partner.utils.LogUtils;
import com.allatro.partner.utils.SystemUtil;
import com.allatro.partner.utils.UserUtil;
import com.allatro.partner.widget.LoadingDialog;
import com.wildma.idcardcamera.camera.IDCardCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class CertificationActivity extends BaseActivity {

    /**
     * Log tag passed to the LogUtils calls in the compression callbacks.
     */
    private static final String TAG = CertificationActivity.class.getSimpleName();
    /**
     * ButterKnife fills these view fields from the layout ids once binding runs; until then they
     * are null, so no method here should touch them earlier.
     */
    @BindView(R.id.tv_retake_frontIDCard)
    TextView tvRetakeFrontIDCard;
    @BindView(R.id.tv_retake_backIDCard)
    TextView tvRetakeBackIDCard;
    @BindView(R.id.tv_clear_frontIDCard)
    TextView tvClearFrontIDCard;
    @BindView(R.id.tv_clear_backIDCard)
    TextView tvClearBackIDCard;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.iv_take_idcard_front)
    ImageView ivTakeIdcardFront;
    @BindView(R.id.iv_take_idcard_back)
    ImageView ivTakeIdcardBack;
    @BindView(R.id.iv_idcard_front)
    ImageView ivIdcardFront;
    @BindView(R.id.iv_idcard_back)
    ImageView ivIdcardBack;
    @BindView(R.id.iv_close_tips)
    ImageView ivCloseTips;
    @BindView(R.id.tv_tip_msg)
    TextView tvTipMsg;
    @BindView(R.id.ll_tips)
    LinearLayout llTips;
    @BindView(R.id.ll_front_operation)
    LinearLayout llFrontOperation;
    @BindView(R.id.ll_back_operation)
    LinearLayout llBackOperation;
    private LoadingDialog loadingDialog;
    /**
     * Path of the compressed front file, or of the original when front compression fails; written
     * in the goNext callbacks just before the upload call.
     */
    String compressFront = "";
    String compressBack = "";

    /**
     * Does nothing beyond the superclass; view setup and the first request happen in
     * initViewsAndEvents.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViewsAndEvents() {
        // A TextView only runs a marquee while selected, so this lets the tip text scroll if its
        // layout asks for marquee ellipsizing.
        tvTipMsg.setSelected(true);
        // The dialog must exist before any upload, because showLoading and hideLoading silently
        // skip a null dialog.
        loadingDialog = new LoadingDialog(this);
        getHistoryIDCard();
    }

    /**
     * Null until a photo, a saved history download or a clear sets it; the difference between null
     * and an empty string matters, because savaBitmap only fills a null field.
     */
    private String frontIdCardPath;
    private String backIdCardPath;

    private String frontIdCardUrl;
    private String backIdCardUrl;

    private HistoryIDCardBean.DataBean historyIDCardBeanData;

    /**
     * The library opens a camera screen and returns the image path through onActivityResult, which
     * tells the sides apart by comparing the request code with these same type constants.
     */
    private void takeIDCardPhoto(boolean isFront) {
        if (isFront) {
            IDCardCamera.create(CertificationActivity.this).openCamera(IDCardCamera.TYPE_IDCARD_FRONT);
        } else {
            IDCardCamera.create(CertificationActivity.this).openCamera(IDCardCamera.TYPE_IDCARD_BACK);
        }
    }

    private void clearFront() {
        // An empty string rather than null keeps a history download still in progress from putting
        // the old file back, and goNext treats it as missing just like null.
        frontIdCardPath = "";
        ivIdcardFront.setImageBitmap(null);
        llFrontOperation.setVisibility(View.GONE);
    }

    private void clearBack() {
        backIdCardPath = "";
        ivIdcardBack.setImageBitmap(null);
        llBackOperation.setVisibility(View.GONE);
    }

    /**
     * The parameters shadow the path fields and are final so the nested compression callbacks read
     * the values from the moment of the click, not later changes.
     */
    private void goNext(final String frontIdCardPath, final String backIdCardPath) {
        // TextUtils.isEmpty is true for both null and an empty string, so a side never chosen and
        // a side cleared are rejected the same way, with a toast and no upload.
        if (TextUtils.isEmpty(frontIdCardPath)) {
            Toast.makeText(this, "请选择身份证正面", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(backIdCardPath)) {
            Toast.makeText(this, "请选择身份证反面", Toast.LENGTH_SHORT).show();
            return;
        }
        // Compression is chained: the back starts only after the front succeeds, and the upload
        // starts once the back finishes, with or without success, or at once when the front
        // fails. Luban's ignoreBy is in KB, so files up to 2048 KB (2 MB) are passed through
        // without recompression.
        Luban.with(this)
                .load(frontIdCardPath)                     //传入要压缩的图片
                .ignoreBy(2048)                                  //忽略不压缩图片的大小
                .setTargetDir(getPath())                        //设置压缩后文件存储位置
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                        //压缩开始前调用，可以在方法内启动 loading UI
                    }

                    @Override
                    public void onSuccess(File file) {
                        //压缩成功后调用，返回压缩后的图片文件
                        LogUtils.e(TAG, "压缩 onSuccess: front====" + file.getAbsolutePath());
                        LogUtils.e(TAG, "压缩 onSuccess: front====" + file.getPath());
                        // Stored in a field before the back starts, because the back's callback
                        // needs both paths to start the upload.
                        compressFront = file.getAbsolutePath();
                        Luban.with(CertificationActivity.this)
                                .load(backIdCardPath)                     //传入要压缩的图片
                                .ignoreBy(2048)                                  //忽略不压缩图片的大小
                                .setTargetDir(getPath())                        //设置压缩后文件存储位置
                                .setCompressListener(new OnCompressListener() { //设置回调
                                    @Override
                                    public void onStart() {
                                        //压缩开始前调用，可以在方法内启动 loading UI
                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        //压缩成功后调用，返回压缩后的图片文件
                                        LogUtils.e(TAG, "压缩 onSuccess:back ====" + file.getAbsolutePath());
                                        LogUtils.e(TAG, "压缩 onSuccess:back ====" + file.getPath());
                                        compressBack = file.getAbsolutePath();
                                        // Normal path: both compressed files, or files under 2 MB
                                        // that Luban passed through, are uploaded.
                                        upLoadIDCard(compressFront, compressBack);

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        LogUtils.e(TAG, "onError: ====");
                                        // Kept for symmetry with the front field; the upload
                                        // itself is called with the two original paths from the
                                        // enclosing method.
                                        compressBack = backIdCardPath;
                                        Toast.makeText(CertificationActivity.this, "压缩出错", Toast.LENGTH_SHORT).show();
                                        //当压缩过程出现问题时调用，改用原图上传
                                        upLoadIDCard(frontIdCardPath, backIdCardPath);
                                    }
                                }).launch();    //启动压缩


                    }

                    @Override
                    public void onError(Throwable e) {
                        //当压缩过程出现问题时调用
                        LogUtils.e(TAG, "onError: ====");
                        // On front failure the back is not compressed from this branch; as when
                        // the back fails, both original files are uploaded.
                        compressFront = frontIdCardPath;
                        Toast.makeText(CertificationActivity.this, "压缩出错", Toast.LENGTH_SHORT).show();
                        upLoadIDCard(frontIdCardPath, backIdCardPath);

                    }
                }).launch();    //启动压缩

    }

    /**
     * Asks the server for the images the user submitted before so they can be reused without
     * taking new photos.
     */
    private void getHistoryIDCard() {
        // This dialog is the one BaseActivity manages, separate from loadingDialog; each callback
        // below dismisses it, and onFinished dismisses it again after success, error or cancel.
        showLoadDialog("加载中...");
        RequestParams requestParams = new RequestParams(ApiConfig.IDCARD_HISTORAY);
        String versionName = "Android-" + SystemUtil.getVersionName(this);
        requestParams.setHeader("Content-type", "application/json");
        HashMap<String, String> params = new HashMap();
        // The history request sends the key "Token" with a capital T, while the upload request
        // sends "token"; each must match its own endpoint.
        params.put("Token", UserUtil.getZolUserBean(this).token);
        params.put("Version", versionName);
        String jsonString = SystemUtil.hashmapToJsonString(params);
        requestParams.setBodyContent(jsonString);

        LogUtils.e("IDCard:params" + requestParams.toString());
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // 请求成功时的回调
                LogUtils.e("history_idcard" + result);
                Gson gson = new Gson();
                HistoryIDCardBean historyIDCardBean = gson.fromJson(result, HistoryIDCardBean.class);
                // A ResponseID of 0 means success; any other value shows the server's message as a
                // toast.
                if (historyIDCardBean.getResponseID() == 0) {
                    historyIDCardBeanData = historyIDCardBean.getData();
                    // The history is used only when both image URLs are non-empty; with one or
                    // none the screen stays blank and onFinished hides the dialog.
                    if (!TextUtils.isEmpty(historyIDCardBeanData.getIDCardFImage()) && !TextUtils.isEmpty(historyIDCardBeanData.getIDCardZImage())) {
                        // The image behind getIDCardZImage goes into the front view and is saved
                        // as the front file, while getIDCardFImage fills the back view and back
                        // file.
                        Glide.with(CertificationActivity.this).load(historyIDCardBeanData.getIDCardZImage())
                                .into(ivIdcardFront);
                        Glide.with(CertificationActivity.this).load(historyIDCardBeanData.getIDCardFImage())
                                .listener(new RequestListener<String, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        // Returning false lets Glide go on and set the image on
                                        // the view; the dialog is closed as soon as the back image
                                        // is ready.
                                        dismissLoadDialog();
                                        return false;
                                    }
                                }).into(ivIdcardBack);
                        frontIdCardUrl = historyIDCardBeanData.getIDCardFImage();
                        backIdCardUrl = historyIDCardBeanData.getIDCardZImage();
                        // The same URLs are fetched again as raw bytes so they can be written to
                        // files, because upload and compression work on file paths, not on views.
                        Glide.with(CertificationActivity.this).load(historyIDCardBeanData.getIDCardZImage()).asBitmap().toBytes()
                                .into(new SimpleTarget<byte[]>() {
                                    @Override
                                    public void onResourceReady(byte[] bitmap, GlideAnimation<? super byte[]> glideAnimation) {
                                        try {
                                            // On success this sets frontIdCardPath only while it
                                            // is still unset, so a photo taken or a clear made
                                            // while the download ran is kept.
                                            savaBitmap("frontIDCardImg.jpeg", bitmap, true);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                        Glide.with(CertificationActivity.this).load(historyIDCardBeanData.getIDCardFImage()).asBitmap().toBytes()
                                .listener(new RequestListener<String, byte[]>() {
                                    @Override
                                    public boolean onException(Exception e, String model, Target<byte[]> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(byte[] resource, String model, Target<byte[]> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        dismissLoadDialog();

                                        return false;
                                    }
                                }).into(new SimpleTarget<byte[]>() {
                            @Override
                            public void onResourceReady(byte[] bitmap, GlideAnimation<? super byte[]> glideAnimation) {
                                try {
                                    savaBitmap("backIDCardImg.jpeg", bitmap, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // Both operation rows are shown at once, before either download finishes,
                        // so retake and clear are available straight away.
                        llFrontOperation.setVisibility(View.VISIBLE);
                        llBackOperation.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(CertificationActivity.this, historyIDCardBean.getMessage(), Toast.LENGTH_SHORT).show();
                    dismissLoadDialog();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // 请求失败时的回调
                LogUtils.e("history_idcard" + ex.getMessage());
                dismissLoadDialog();
            }


            @Override
            public void onCancelled(CancelledException cex) {
                // 请求取消时的回调
                LogUtils.e("history_idcard" + cex.getMessage());
                dismissLoadDialog();
            }

            @Override
            public void onFinished() {
                //请求完成时的回调
                dismissLoadDialog();
            }
        });
    }

    /**
     * Writes bytes under filesDir/MyImg with a fixed name, so each call overwrites the previous
     * file for that side. The path field is only set after a successful write and only while it is
     * still null (no photo taken, nothing cleared); otherwise it keeps its value.
     */
    public void savaBitmap(String fileName, byte[] bitmapByte, boolean isFront) {
        // Nothing is written, and the path field stays as it was, unless external storage reports
        // mounted; otherwise a toast is shown.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            FileOutputStream fos = null;
            try {
                String desDirectoryPath = getFilesDir().getCanonicalPath() + "/MyImg";

                File desDir = new File(desDirectoryPath);
                //判断该文件夹路径是否存在，若不存在，则mkdirs创建文件夹
                if (!desDir.exists()) {
                    // mkdirs also creates any missing parent folders; its result is not checked,
                    // so a failure shows up later as an IOException when the stream is opened.
                    desDir.mkdirs();
                }

                String objpath = desDirectoryPath + "/" + fileName;

                fos = new FileOutputStream(objpath);

                // The path is assigned only after write returns, so an IOException during open or
                // write leaves the field unset and goNext will ask for that side.
                fos.write(bitmapByte);
                if (isFront) {
                    LogUtils.e("frontIDCard:图片已保存" + objpath);
                    if (frontIdCardPath == null) {
                        frontIdCardPath = objpath;
                    }
                } else {
                    LogUtils.e("backIDCard:图片已保存" + objpath);
                    if (backIdCardPath == null) {
                        backIdCardPath = objpath;
                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed in finally so the file handle is released whether or not
                // the write failed.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            Toast.makeText(CertificationActivity.this, "请检查SD卡是否可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both files are decoded to full Bitmaps and re-encoded as JPEG then Base64, so the request
     * body holds both images in full as text.
     */
    private void upLoadIDCard(String front, String back) {
        showLoading("正在上传中...");

        Bitmap bitmapFront = BitmapFactory.decodeFile(front);
        Bitmap bitmapBack = BitmapFactory.decodeFile(back);
        String frontBase64 = bitmapToString(bitmapFront);
        String backBase64 = bitmapToString(bitmapBack);


        RequestParams requestParams = new RequestParams(ApiConfig.IDCARD_CERTIFICATION);
        String versionName = "Android-" + SystemUtil.getVersionName(this);
        requestParams.setHeader("Content-type", "application/json");
        HashMap<String, String> params = new HashMap();
        ZOLUserBean zolUserBean = UserUtil.getZolUserBean(this);
        // The token comes from the stored user object; the body is a flat JSON map with the token,
        // the version string and the two Base64 images.
        params.put("token", zolUserBean.token);
        params.put("Version", versionName);
        params.put("IdCardFront", frontBase64);
        params.put("IdCardBack", backBase64);


        String jsonString = SystemUtil.hashmapToJsonString(params);
        requestParams.setBodyContent(jsonString);


        LogUtils.e("IDCard:frontBase64=" + frontBase64);
        LogUtils.e("IDCard:backBase64=" + backBase64);
        LogUtils.e("IDCard" + requestParams.toString());
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // 请求成功时的回调
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt returns 0 when the key is missing, so a reply without ResponseID is
                    // treated like a success.
                    int responseId = jsonObject.optInt("ResponseID");
                    String message = jsonObject.optString("Message");
                    if (responseId == 0) {
                        // On success the real-name web page is opened; this activity is not
                        // finished here, so going back returns to it.
                        String certPage = ApiConfig.getH5Url(ApiConfig.REAL_NAME_PAGE);
                        BaseWebActivity.actionStart(CertificationActivity.this, certPage);
                    } else {
                        Toast.makeText(CertificationActivity.this, message, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                LogUtils.e("IDCard upLoad" + result);


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // 请求失败时的回调
                LogUtils.e("IDCard upLoad onError" + ex.getMessage());
                // hideLoading checks isShowing, so calling it here and again in onFinished is
                // harmless.
                hideLoading();

            }


            @Override
            public void onCancelled(CancelledException cex) {
                // 请求取消时的回调
                LogUtils.e("IDCard upLoad onError" + cex.getMessage());
                hideLoading();

            }

            @Override
            public void onFinished() {
                //请求完成时的回调
                hideLoading();

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from other sources are ignored, and so is an empty path, so a cancelled camera
        // leaves the current image and path untouched.
        if (resultCode == IDCardCamera.RESULT_CODE) {
            //获取图片路径，显示图片
            final String path = IDCardCamera.getImagePath(data);
            if (!TextUtils.isEmpty(path)) {
                if (requestCode == IDCardCamera.TYPE_IDCARD_FRONT) {
                    // An earlier image still loading into the view would otherwise replace the photo.
                    Glide.clear(ivIdcardFront);
                    ivIdcardFront.setImageBitmap(BitmapFactory.decodeFile(path));
                    // Setting the field directly overrides any history file; a history download
                    // that finishes later will not replace it, since savaBitmap only fills a null
                    // field.
                    frontIdCardPath = path;
                    llFrontOperation.setVisibility(View.VISIBLE);
                } else if (requestCode == IDCardCamera.TYPE_IDCARD_BACK) {
                    Glide.clear(ivIdcardBack);
                    ivIdcardBack.setImageBitmap(BitmapFactory.decodeFile(path));
                    backIdCardPath = path;
                    llBackOperation.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_certification;
    }

    /**
     * Several bound ids, such as the tip text and the image views themselves, have no case below
     * and fall through to default with no action.
     */
    @OnClick({R.id.tv_tip_msg, R.id.iv_close_tips, R.id.ll_tips, R.id.iv_idcard_front, R.id.iv_take_idcard_front,
            R.id.tv_clear_frontIDCard, R.id.tv_retake_frontIDCard, R.id.ll_front_operation, R.id.iv_idcard_back,
            R.id.iv_take_idcard_back, R.id.tv_clear_backIDCard, R.id.tv_retake_backIDCard, R.id.ll_back_operation,
            R.id.btn_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_retake_frontIDCard:
                takeIDCardPhoto(true);
                break;
            case R.id.tv_retake_backIDCard:
                takeIDCardPhoto(false);
                break;
            case R.id.tv_clear_frontIDCard:
                clearFront();
                break;
            case R.id.tv_clear_backIDCard:
                clearBack();
                break;
            // The take icon and the retake text both open the camera for the same side.
            case R.id.iv_take_idcard_front:
                takeIDCardPhoto(true);
                break;
            case R.id.iv_take_idcard_back:
                takeIDCardPhoto(false);
                break;
            case R.id.btn_next:
                // Passes the current field values; goNext captures them, so a retake during
                // compression does not change which files are uploaded.
                goNext(frontIdCardPath, backIdCardPath);
                break;
            case R.id.iv_close_tips:
                // Hiding the tips bar only changes visibility; it reappears the next time the
                // activity is created.
                llTips.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * <p>将Bitmap转换成Base64字符串</p>
     */
    public static String bitmapToString(Bitmap bitmap) {
        // 将Bitmap转换成字符串
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        // Quality 100 keeps JPEG loss as small as possible; for example, a 100 KB file compressed
        // by Luban may still come out larger here.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bStream);
        byte[] bytes = bStream.toByteArray();
        // Base64.DEFAULT inserts a line break every 76 output characters, and these breaks are
        // part of the string sent to the server.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * 编码字符串转Bitmap对象
     */
    public static Bitmap base64ToBitmap(String base64) {
        // The input is trimmed first; Base64.decode throws IllegalArgumentException on malformed
        // input, and decodeByteArray returns null when the bytes are not an image.
        byte[] bitmapArray = Base64.decode(base64.trim(), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
    }

    private void showLoading(String tip) {
        // The null check covers calls made before initViewsAndEvents has created the dialog.
        if (loadingDialog != null) {
            loadingDialog.setTip(tip);
            loadingDialog.show();
        }
    }

    private void hideLoading() {
        // Dismissing only a dialog that is showing makes repeated hide calls from several
        // callbacks safe.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    public void updateUserHeadImg(String url, final String type) {
        // Same Luban pattern as goNext, but with a 100 KB threshold, so only files larger than 100
        // KB are recompressed into getPath.
        Luban.with(this)
                .load(url)                     //传入要压缩的图片
                .ignoreBy(100)                                  //忽略不压缩图片的大小
                .setTargetDir(getPath())                        //设置压缩后文件存储位置
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                        //压缩开始前调用，可以在方法内启动 loading UI
                    }

                    @Override
                    public void onSuccess(File file) {
                        //压缩成功后调用，返回压缩后的图片文件
                        HashMap<String, File> params = new HashMap<>();
                        params.put("root", file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only a log line and a toast follow; nothing else is
                        // attempted.
                        LogUtils.e(TAG, "onError: ====");
                        //当压缩过程出现问题时调用
                        Toast.makeText(CertificationActivity.this, "压缩出错", Toast.LENGTH_SHORT).show();

                    }
                }).launch();    //启动压缩
    }

    private String getPath() {
        // Built under the app's internal files directory; Luban writes compressed files here, so
        // they stay private to the app.
        String path = getFilesDir() + "/jdh_partner/temp" + "/updateimg";
        File file = new File(path);
        // mkdirs returns false when the folder already exists as well as when creation fails, and
        // the path is returned in both cases.
        if (file.mkdirs()) {

        }
        return path;
    }
}
