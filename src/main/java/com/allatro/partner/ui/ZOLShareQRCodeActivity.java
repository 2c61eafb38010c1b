/*
 * Shows a shop's QR-code share card and lets the user save it or share it as an image.
 * initViewsAndEvents reads the stored shop info and closes the screen with a message when the
 * info, logo, URL or name is missing. Otherwise it encodes the shop URL into a square QR bitmap
 * and loads the logo asynchronously behind a progress bar. The annotated fields and onClick are
 * filled and wired by the binding class in this package. Both buttons render the saveRL layout
 * into a bitmap, which is then either saved or handed to a share tool.
 */
package com.allatro.partner.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.allatro.partner.R;
import com.allatro.partner.base.ImmerseAppCompatActivity;
import com.allatro.partner.bean.ZOLShopInfoBean;
import com.allatro.partner.postCard.View2DrawableTool;
import com.allatro.partner.utils.QRCodeUtil;
import com.allatro.partner.utils.SystemUtil;
import com.allatro.partner.utils.UMengShareTool;
import com.allatro.partner.utils.UserUtil;
import com.umeng.socialize.media.UMImage;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 分享界面
 */

public class ZOLShareQRCodeActivity extends ImmerseAppCompatActivity {
    @BindView(R.id.zol_shanre_qr_shop_name)
    TextView shopnameTV;
    @BindView(R.id.zol_shanre_qr_image)
    ImageView squreImageView;

    @BindView(R.id.zol_shanre_qr_shop_iv)
    ImageView logo_iv;
    /**
     * This container is what gets rendered into the saved or shared image, so the bitmap holds
     * whatever it shows at tap time.
     */
    @BindView(R.id.zol_shanre_qr_save_ll)
    LinearLayout saveRL;
    @BindView(R.id.zol_shanre_qr_pb)
    ProgressBar progressBar;
    @Override
    public int getContentLayoutId() {
        return R.layout.activity_zolshare_qrcode;
    }

    @Override
    protected boolean isShowTile() {
        return true;
    }

    @Override
    protected void initViewsAndEvents() {
        ZOLShopInfoBean bean = UserUtil.getZOLShopInfo(this);
        // Any missing piece closes the screen, and the return stops the rest of the setup from
        // running on a null or partial bean.
        if (bean == null || TextUtils.isEmpty(bean.ShopLogo) || TextUtils.isEmpty(bean.ShopUrl) || TextUtils.isEmpty(bean.ShopName) ) {
            Toast.makeText(this,"未获取到店铺数据，请稍后再试",Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Width and height both come from the same dimension resource in pixels, so the QR bitmap
        // is square.
        int size = squreImageView.getResources().getDimensionPixelSize(R.dimen.x250);
        Bitmap QRBitmap = QRCodeUtil.createQRCodeBitmap(bean.ShopUrl, size, size);
        squreImageView.setImageBitmap(QRBitmap);
        shopnameTV.setText(bean.ShopName);

        // The progress bar shown here is hidden in onFinished once the logo load ends.
        progressBar.setVisibility(View.VISIBLE);
        String url = bean.ShopLogo;

        // 图片加载设置：圆角、裁剪、缩放方式
        int radius = squreImageView.getResources().getDimensionPixelSize(R.dimen.x5);
        ImageOptions imageOptions = new ImageOptions.Builder().setRadius(radius).setCrop(true).setImageScaleType(ImageView.ScaleType.FIT_XY).build();

        // A failed logo load only shows a toast; the QR code and shop name stay in place.
        x.image().bind(logo_iv, url, imageOptions, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable result) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(ZOLShareQRCodeActivity.this, "图片加载失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }
        });
    }

    @OnClick({R.id.zol_shanre_qr_saveimage, R.id.zol_shanre_qr_shareimage})
    public void onClick(View view) {
        // The bitmap is rendered before the button is checked, so both actions use the same
        // snapshot; a tap while the logo is still loading captures the card without it.
        Bitmap bitmap = View2DrawableTool.View2DrawableTool(saveRL);
        switch (view.getId()) {
            case R.id.zol_shanre_qr_saveimage:
                SystemUtil.saveBitmap(this, bitmap);
                break;
            case R.id.zol_shanre_qr_shareimage:
                UMengShareTool.ShareWeiXinAndWXCircle(this, new UMImage(this, bitmap));
                break;
        }
    }
}
