/*
 * Shows a full-width bottom dialog with camera, album and cancel buttons, bound through
 * ButterKnife. The camera button checks the back camera with isCameraCanUse, then starts
 * IDCamreaActivity, forwarding the caller's callback and isAbove values as extras; if the check
 * fails it shows a permission toast. The album button opens GalleryFinal's gallery for one image,
 * and the result goes to the callback from setOnHanlderResultCallback. Each button dismisses the
 * dialog after acting.
 */
package com.allatro.partner.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;

import com.allatro.partner.R;
import com.allatro.partner.idcamrea.IDCamreaActivity;

public class ImageSelectDialog extends Dialog {

    private Context mContext;
    private View mView;
    
    private Unbinder unbinder;

    /**
     * The caller sets this before the camera button is clicked; isAbove and callback are both
     * forwarded to IDCamreaActivity under the same extra names.
     */
    public String isAbove;

    public String callback;

    public void setTakeIDPhotoCallBack(TakeIDPhotoCallBack takeIDPhotoCallBack) {
        this.takeIDPhotoCallBack = takeIDPhotoCallBack;
    }

    private TakeIDPhotoCallBack takeIDPhotoCallBack;

    @BindView(R.id.dialog_image_select_camera_btn)
    Button dialogImageSelectCameraBtn;
    @BindView(R.id.dialog_image_select_album_btn)
    Button dialogImageSelectAlbumBtn;
    @BindView(R.id.dialog_image_select_cancel_btn)
    Button dialogImageSelectCancelBtn;

    private static final int REQUEST_CODE_CAMERA = 1;
    private static final int REQUEST_CODE_GALLERY = 2;

    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback;

    private FunctionConfig functionConfig = new FunctionConfig.Builder()
            .setEnableCamera(false)
            .setEnableEdit(true)
            .setEnableCrop(true)
            .setEnableRotate(false)
            .setCropSquare(true)
            .setEnablePreview(false)
            .setForceCrop(true)
            .build();

    /**
     * The context must be an AppCompatActivity, because it is cast to read the display size and is
     * also used to start IDCamreaActivity.
     */
    public ImageSelectDialog(@NonNull Context context) {
        super(context, R.style.dialog_style);
        mContext = context;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 获取布局
        mView = mInflater.inflate(R.layout.dialog_image_select, null);
        setContentView(mView);
        // This must follow setContentView, because the generated binding searches the decor view
        // for the three buttons.
        unbinder = ButterKnife.bind(this);
        // 获取当前Activity所在的窗体
        Window dialogWindow = getWindow();
        // 设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        // 获得窗体的尺寸
        Display d = ((AppCompatActivity)mContext).getWindowManager().getDefaultDisplay();
        // 获取对话框当前的参数值
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // 宽度设置为屏幕
        p.width = d.getWidth() * 1;
        dialogWindow.setAttributes(p);
        // 点击外边可消失
        setCanceledOnTouchOutside(true);
    }

    /**
     * initView is empty, so show behaves like Dialog.show.
     */
    @Override
    public void show() {
        initView();
        super.show();
    }

    public void setOnHanlderResultCallback(GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback) {
        this.mOnHanlderResultCallback = mOnHanlderResultCallback;
    }

    private void initView() {

    }

    @OnClick(R.id.dialog_image_select_camera_btn)
    public void onDialogImageSelectCameraBtnClicked() {
        if(isCameraCanUse()){
            Intent intent;

            intent = new Intent(mContext,IDCamreaActivity.class);
            // A null or empty value adds no extra at all, so IDCamreaActivity then sees no such
            // key rather than an empty string.
            if(!TextUtils.isEmpty(callback)){
                intent.putExtra("callback",callback);
            }
            if(!TextUtils.isEmpty(isAbove)){
                intent.putExtra("isAbove",isAbove);
            }

            // The activity is started plainly, not for a result, so nothing returns to this
            // dialog; the dialog is dismissed right after.
            mContext.startActivity(intent);

        }else {
            Toast.makeText(mContext, "相机权限已被禁止，请在权限管理中开启。", Toast.LENGTH_LONG).show();
        }
        dismiss();
    }

    @OnClick(R.id.dialog_image_select_album_btn)
    public void onDialogImageSelectAlbumBtnClicked() {

        // Only the one-image limit is set; edit, crop and preview keep the builder's defaults,
        // unlike the banner dialog, which forces a square crop here.
        GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, new FunctionConfig.Builder()
                .setMutiSelectMaxSize(1)
                .build(), mOnHanlderResultCallback);
        dismiss();
    }

    @OnClick(R.id.dialog_image_select_cancel_btn)
    public void onDialogImageSelectCancelBtnClicked() {
        dismiss();
    }

    /**
     * 判断相机是否可用
     */
    public static boolean isCameraCanUse() {
        // Opens the back camera, with CAMERA_FACING_BACK passed as the camera id, to test access.
        // Any exception means unavailable, and a camera that opens successfully is released at
        // once.
        boolean isOK = false;
        Camera mCamera = null;
        try {
            mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            mCamera.setDisplayOrientation(90);
            isOK = true;
        } catch (Exception e) {
            isOK = false;
        }
        if (isOK) {
            mCamera.release();
        }
        return isOK;
    }

    /**
     * Callback type stored by setTakeIDPhotoCallBack; its single method takes a path string.
     */
    public interface TakeIDPhotoCallBack {
        void takeIDPhotoCallBack(String path);
    }
}
