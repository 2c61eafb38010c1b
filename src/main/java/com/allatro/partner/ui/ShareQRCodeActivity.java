/*
 * Displays a QR code image that Glide loads from a base address followed by the user's token, and
 * lets the user save the shown image as a JPEG into the device gallery. Saving copies the
 * ImageView's drawing cache, writes it to a folder on external storage, adds the file to the media
 * store and broadcasts a scan request. Each failure before the write completes shows a toast and
 * stops.
 */
package com.allatro.partner.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.allatro.partner.R;
import com.allatro.partner.app.JdhShopApplication;
import com.allatro.partner.base.ImmerseAppCompatActivity;
import com.allatro.partner.http.api.ApiConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareQRCodeActivity extends ImmerseAppCompatActivity {

    @BindView(R.id.share_qrcode_iv)
    ImageView shareQrcodeIv;
    @BindView(R.id.share_qrcode_save_btn)
    Button shareQrcodeSaveBtn;

    /**
     * Extra key read by initParms.
     */
    public static final String KEY_QRCODE_URL = "qrcode_url";

    private String mSharQrCodeUrl ;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_share_qrcode;
    }
    @Override
    public void initParms(Bundle parms) {
        // An absent key yields an empty string instead of null.
        mSharQrCodeUrl =  parms.getString(KEY_QRCODE_URL,"");
    }

    @Override
    protected void initViewsAndEvents() {
        // The token is appended directly to the base address, so the image shown depends on the
        // user who is logged in now.
        Glide.with(this).load(ApiConfig.SHOP_QRCODE_URL + JdhShopApplication.getInstance().getToken()).into(shareQrcodeIv);

    }

    @OnClick(R.id.share_qrcode_save_btn)
    public void onViewClicked() {

        // The cache is copied with createBitmap before it is turned off, because disabling the
        // drawing cache releases the cached bitmap.
        shareQrcodeIv.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(shareQrcodeIv.getDrawingCache());
        shareQrcodeIv.setDrawingCacheEnabled(false);

        saveImageToGallery(this,bitmap);
    }
    /**
     * Static, so it needs only a Context and a bitmap; a null bitmap gets an error toast before
     * storage is touched.
     */
    public static void saveImageToGallery(Context context, Bitmap bmp) {
        if (bmp == null) {
            Toast.makeText(context, "保存出错", Toast.LENGTH_LONG).show();
            return;
        }
        File appDir = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath(), "ywq");
        // The mkdir result is not checked. If the folder cannot be made, opening the stream below
        // fails and the file-not-found toast is shown.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // A millisecond timestamp names the file, so successive saves get different names in the
        // same folder.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG setting.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            // Any write failure shows a toast and returns, so nothing is added to the gallery and
            // no scan is broadcast. The stream is closed either way.
            fos.flush();
        } catch (FileNotFoundException e) {
            Toast.makeText(context, "文件未发现", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            return;
        } catch (IOException e) {
            Toast.makeText(context, "保存出错", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            return;
        } catch ( Exception e) {
            Toast.makeText(context, "保存出错", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            return;
        }
        try {
            // Adds the file to the media store; a failure here is only logged, and the scan and
            // success toast still follow.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
        Toast.makeText(context, "保存成功", Toast.LENGTH_LONG).show();
    }
    @Override
    protected boolean isShowTile() {
        return true;
    }

}
