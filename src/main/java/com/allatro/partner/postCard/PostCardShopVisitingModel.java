/*
 * Builds and renders shop business-card posters, one for each background image. The factory copies
 * the shop's name, phone, logo URL and shop URL into every model, so the models differ only in
 * background. updateView inflates the layout into the container, then sets the text and a QR code
 * of the shop URL, which is drawn synchronously. It then loads the logo and the background
 * asynchronously. Each success sets a flag and calls checkSuccess, which hides the spinner and
 * notifies the delegate once both flags are set.
 */
package com.allatro.partner.postCard;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allatro.partner.R;
import com.allatro.partner.app.JdhShopApplication;
import com.allatro.partner.bean.ZOLShopPostCardBGBean;
import com.allatro.partner.bean.ZOLShopPostCardBGItemBean;
import com.allatro.partner.utils.QRCodeUtil;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class PostCardShopVisitingModel extends PostCardModel {
    private String shopName;
    private String phone;
    private String iconUrl;
    private String qrUrl;
    private String bgUrl;


    private TextView nameTV = null;
    private TextView phoneTV = null;
    private ImageView iconIV = null;
    private ImageView qrIV = null;
    private ImageView bgIV = null;
    private ProgressBar progressBar = null;
    /**
     * Nothing resets these flags. If updateView runs again on this model, one successful load is
     * enough to pass checkSuccess.
     */
    private Boolean logoLoaded = false;
    private Boolean bgLoaded = false;

    /**
     * Unlike the product factory, this one checks no fields, so empty or null values pass straight
     * into the models. An empty poster list gives an empty list, not null.
     */
    public static ArrayList<PostCardShopVisitingModel> CreatePostCardShopVisitingModels(ZOLShopPostCardBGBean zolPostCardBG)
    {
        ArrayList<PostCardShopVisitingModel> models = new  ArrayList<>();
        for (ZOLShopPostCardBGItemBean i: zolPostCardBG.ShopPosterList)
        {
            PostCardShopVisitingModel vModel = new PostCardShopVisitingModel(zolPostCardBG.ShopName,zolPostCardBG.ShopPhone,
                    zolPostCardBG.ShopLogo,zolPostCardBG.ShopUrl,i.PosterBgImage
                    );
            models.add(vModel);
        }

        return models;
    }

    public PostCardShopVisitingModel(String shopName,String phone,String iconUrl,String qrUrl,String bgUrl)
    {
        this.shopName = shopName;
        this.phone = phone;
        this.iconUrl = iconUrl;
        this.qrUrl = qrUrl;
        this.bgUrl = bgUrl;
        this.thumbImageUrl = bgUrl;
    }
    @Override
    public void updateView(RelativeLayout view, final CompleteDelegate completeDelegate) {
        // With a root given, inflate attaches the layout to the container and returns it, so the
        // lookups below search the container itself.
        RelativeLayout rlContentView = (RelativeLayout)View.inflate(view.getContext(), R.layout.view_post_card_shop_visiting, view);
        nameTV = rlContentView.findViewById(R.id.post_card_shop_visiting_name_tv);
        phoneTV = rlContentView.findViewById(R.id.post_card_shop_visiting_phone_tv);
        iconIV = rlContentView.findViewById(R.id.post_card_shop_visiting_icon);
        qrIV = rlContentView.findViewById(R.id.post_card_shop_visiting_QRCode);
        bgIV = rlContentView.findViewById(R.id.post_card_shop_visiting_bgIV);
        progressBar = rlContentView.findViewById(R.id.post_card_shop_visiting_pb);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(true);

        nameTV.setText(shopName);
        phoneTV.setText(phone);
        // The QR code is a square whose side comes from x67, smaller than on the product card.
        int width = view.getResources().getDimensionPixelSize(R.dimen.x67);
        int height = width;
        Bitmap codeBitmap = QRCodeUtil.createQRCodeBitmap(qrUrl,width,height);
        qrIV.setImageBitmap(codeBitmap);

        // The logo is cropped and drawn with rounded corners of radius x33.
        int radius = view.getResources().getDimensionPixelSize(R.dimen.x33);
        ImageOptions options1 = new ImageOptions.Builder()
                .setRadius(radius)
                .setCrop(true)
                .build();
        x.image().bind(iconIV, iconUrl,options1,new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable drawable) {
                logoLoaded = true;
                checkSuccess(completeDelegate);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A failed load only shows a toast. logoLoaded stays false, so completion is never
                // reported for this card.
                showErrorMsg();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

        // FIT_XY stretches the background to fill its view, whatever the image's aspect ratio.
        ImageOptions backgroundOption = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
              .build();
        x.image().bind(bgIV, bgUrl,backgroundOption, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable drawable) {
                bgLoaded = true;
                checkSuccess(completeDelegate);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A failed background load likewise leaves bgLoaded false and only shows a toast.
                showErrorMsg();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Completion needs both the logo (logoLoaded) and the background (bgLoaded). The QR bitmap is
     * set synchronously and is not waited for. The boxed flags start as false, so unboxing here
     * never meets null.
     */
    private void checkSuccess(CompleteDelegate completeDelegate)
    {
        if(logoLoaded && bgLoaded) {
            progressBar.setVisibility(View.GONE);
            completeDelegate.loadViewCompleted();
        }
    }

    /**
     * Each failed image shows its own toast, so one card can show up to two. The application
     * instance is used as the context, so the toast does not depend on the card's view.
     */
    private void showErrorMsg()
    {
        String s = "图片加载失败,请稍后再试";
        Toast.makeText(JdhShopApplication.getInstance(),s,Toast.LENGTH_LONG).show();
    }
}
