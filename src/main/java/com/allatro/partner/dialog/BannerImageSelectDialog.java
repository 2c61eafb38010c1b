/*
 * Shows a full-width bottom dialog with camera, album and cancel buttons, wired by ButterKnife
 * through BannerImageSelectDialog_ViewBinding. The camera button probes the back camera with
 * isCameraCanUse, then opens the GalleryFinal camera with functionConfig, which forces a
 * free-ratio crop; if the probe fails it shows a permission toast instead. The album button opens
 * GalleryFinal's gallery limited to one image with a forced square crop. Both pickers deliver
 * results to the callback given by setOnHanlderResultCallback, so it must be set before a click.
 * Every button dismisses the dialog.
 */
package com.allatro.partner.dialog;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Camera;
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

public class BannerImageSelectDialog extends Dialog {

    private Context mContext;
    private View mView;
    
    private Unbinder unbinder;

    public String callback;

    public String count;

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

    /**
     * Request codes handed to GalleryFinal with each open call: 1 for the camera and 2 for the
     * gallery.
     */
    private static final int REQUEST_CODE_CAMERA = 1;
    private static final int REQUEST_CODE_GALLERY = 2;

    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback;

    private FunctionConfig functionConfig = new FunctionConfig.Builder()
            .setEnableCamera(false)
            .setEnableEdit(true)
            .setEnableCrop(true)
            .setForceCrop(true)
            .setEnableRotate(false)
            .setCropSquare(false)
            .setEnablePreview(false)
            .build();

    /**
     * The context is cast to AppCompatActivity to read the display size, so any other context type
     * throws ClassCastException here.
     */
    public BannerImageSelectDialog(@NonNull Context context) {
        super(context, R.style.dialog_style);
        mContext = context;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 获取布局
        mView = mInflater.inflate(R.layout.dialog_image_select2, null);
        setContentView(mView);
        // Binding must follow setContentView, because the generated binding looks the buttons up
        // in the window's decor view and throws if one is missing.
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
        // The width becomes the full display width, for example 1080 px on a screen 1080 px wide.
        dialogWindow.setAttributes(p);
        // 点击外边可消失
        setCanceledOnTouchOutside(true);
    }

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

    /**
     * The camera path dismisses the dialog whether or not the probe succeeds, after starting the
     * camera or showing the toast.
     */
    @OnClick(R.id.dialog_image_select_camera_btn)
    public void onDialogImageSelectCameraBtnClicked() {
        if(isCameraCanUse()){

            GalleryFinal.openCamera(REQUEST_CODE_CAMERA, functionConfig, mOnHanlderResultCallback);

        }else {
            Toast.makeText(mContext, "相机权限已被禁止，请在权限管理中开启。", Toast.LENGTH_LONG).show();
        }
        dismiss();
    }

    @OnClick(R.id.dialog_image_select_album_btn)
    public void onDialogImageSelectAlbumBtnClicked() {
        // Unlike functionConfig, this config forces a square crop and caps the selection at one
        // image.
        GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, new FunctionConfig.Builder()
                .setMutiSelectMaxSize(1)
                .setEnableEdit(true)
                .setEnableCrop(true)
                .setForceCrop(true)
                .setEnableRotate(false)
                .setCropSquare(true)
                .setEnablePreview(false)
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
        // Availability is judged by actually opening the back camera, with CAMERA_FACING_BACK
        // passed as the camera id. Any exception from opening it or setting its orientation counts
        // as unavailable. On success the camera is released at once, so the picker can open it
        // next.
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
        public void takeIDPhotoCallBack(String path);
    }
}
