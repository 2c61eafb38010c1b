/*
 * Opens the ID card camera for one side of the card. When the camera returns a photo path, it
 * posts a TakeIDPhotoEvent with that path and the callback name from the launching intent. The
 * activity closes after any result.
 */
package com.allatro.partner.idcamrea;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.allatro.partner.event.TakeIDPhotoEvent;
import com.wildma.idcardcamera.camera.IDCardCamera;

import org.greenrobot.eventbus.EventBus;

/**
 * 拍身份证照片：isAbove 为 "1"（或未给）拍正面，否则拍反面；拍好后发 TakeIDPhotoEvent（带网页回调名）
 */
public class IDCamreaActivity extends Activity {

    private String callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callback = getIntent().getStringExtra("callback");
        String isAbove = getIntent().getStringExtra("isAbove");
        // A missing or empty isAbove counts as front; any value other than "1", such as "0", picks
        // the back.
        int type = TextUtils.isEmpty(isAbove) || "1".equals(isAbove)
                ? IDCardCamera.TYPE_IDCARD_FRONT : IDCardCamera.TYPE_IDCARD_BACK;
        // Only on first creation; a recreated activity waits for the pending camera result instead
        // of opening the camera again.
        if (savedInstanceState == null) {
            IDCardCamera.create(this).openCamera(type);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == IDCardCamera.RESULT_CODE) {
            String path = IDCardCamera.getImagePath(data);
            if (!TextUtils.isEmpty(path)) {
                TakeIDPhotoEvent event = new TakeIDPhotoEvent();
                event.filepath = path;
                event.callback = callback;
                EventBus.getDefault().post(event);
            }
        }
        finish();
    }
}
