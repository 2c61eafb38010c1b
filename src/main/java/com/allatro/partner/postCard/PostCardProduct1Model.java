/*
 * Builds and renders one product poster card for each poster background in a goods detail record.
 * The static factory turns the record into models. Each model holds the product text, the first
 * product image, a background URL, and the URL that the QR code encodes. updateView inflates the
 * card layout into the given container, fills in the shop and product text, draws the QR code at
 * once and starts three asynchronous image loads. Each successful load sets its own flag and calls
 * checkSuccess. checkSuccess hides the spinner and notifies the delegate only after the
 * background, the shop logo and the product image have all arrived.
 */
package com.allatro.partner.postCard;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allatro.partner.R;
import com.allatro.partner.app.JdhShopApplication;
import com.allatro.partner.bean.ZOLGoodDetailBean;
import com.allatro.partner.bean.ZOLShopInfoBean;
import com.allatro.partner.bean.ZolSharePostCardBean;
import com.allatro.partner.utils.QRCodeUtil;
import com.allatro.partner.utils.UserUtil;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * postcard 模板一，产品
 */
public class PostCardProduct1Model extends PostCardModel {
    private ZOLGoodDetailBean zolGoodDetailBean;
    private String productName;
    private String productCurrentPrice;
    private String productOldPrice;
    private String productImageUrl;
    private String bgUrl;
    private String qrUrl;

    private TextView productNameTV;
    private TextView productCurrentTV;
    private TextView productOldPriceTV;
    private RelativeLayout productOldPricerl;
    private ProgressBar progressBar;

    private TextView nameTV = null;
    private TextView phoneTV = null;
    private ImageView iconIV = null;
    private ImageView qrIV = null;
    private ImageView productIcon;
    private ImageView bgIV;
    /**
     * Only the success callbacks set these flags, and nothing resets them. If updateView runs
     * again on the same model, checkSuccess can pass as soon as any one load succeeds.
     */
    private boolean logoLoaded = false;
    private boolean productImageLoaded = false;
    private boolean bgLoaded = false;



    /**
     * Makes one model per ShopPosterList entry. All models share the product name, price and URL
     * and differ only in background. The old price is always passed as empty, so the old-price row
     * is hidden when the card is rendered. If a shared product field or any entry's background is
     * empty, the whole call returns null instead of a partial list, even when earlier entries were
     * already built.
     */
    public static ArrayList<PostCardProduct1Model> CreatePostCardProduct1Models(ZOLGoodDetailBean zolGoodDetailBean)
    {
        ArrayList<PostCardProduct1Model> models = new  ArrayList<>();
        for (ZolSharePostCardBean i: zolGoodDetailBean.ShopPosterList) {
            if (TextUtils.isEmpty(zolGoodDetailBean.ProImages) ||
                    TextUtils.isEmpty(zolGoodDetailBean.ProName) ||
                    TextUtils.isEmpty(zolGoodDetailBean.ProPrice) ||
                    TextUtils.isEmpty(i.PosterBgImage) ||
                    TextUtils.isEmpty(zolGoodDetailBean.ProUrl))
            {
                return null;
            }
            // ProImages is a comma-separated list, and only its first element is used; for
            // example, "a.jpg,b.jpg" gives "a.jpg".
            String[] images=zolGoodDetailBean.ProImages.split(",");
            PostCardProduct1Model postCardGoodModel=
                    new PostCardProduct1Model(zolGoodDetailBean.ProName,zolGoodDetailBean.ProPrice ,"" ,images[0] , i.PosterBgImage, zolGoodDetailBean.ProUrl);
            models.add(postCardGoodModel);
        }
        return models;
    }

    public PostCardProduct1Model(String productName, String productCurrentPrice, String productOldPrice, String productImageUrl,String bgUrl,String qrUrl) {
        this.productName = productName;
        this.productCurrentPrice = productCurrentPrice;
        this.productOldPrice = productOldPrice;
        this.productImageUrl = productImageUrl;
        this.bgUrl = bgUrl;
        this.thumbImageUrl = bgUrl;  // 缩略图为背景图
        this.qrUrl = qrUrl;
    }

    @Override
    public void updateView(RelativeLayout view, final CompleteDelegate completeDelegate) {
        // When View.inflate is given a root, it attaches the layout to that root and returns it.
        // The cast therefore yields the passed container itself, and the lookups below search
        // inside it.
        RelativeLayout rlContentView = (RelativeLayout)View.inflate(view.getContext(), R.layout.view_post_card_product_type_1, view);

        this.productIcon = rlContentView.findViewById(R.id.post_card_product1_icon);
        this.productNameTV = rlContentView.findViewById(R.id.post_card_product1_name_tv);
        this.productCurrentTV = rlContentView.findViewById(R.id.post_card_product1_currentprice_tv);
        this.productOldPriceTV = rlContentView.findViewById(R.id.post_card_product1_oldprice_tv);
        this.productOldPricerl =rlContentView.findViewById(R.id.post_card_product1_oldprice_rl);
        this.bgIV = rlContentView.findViewById(R.id.post_card_product1_bgIV);
        this.nameTV = rlContentView.findViewById(R.id.post_card_product1_shop_name_tv);
        this.phoneTV = rlContentView.findViewById(R.id.post_card_product1_shop_phone_tv);
        this.iconIV = rlContentView.findViewById(R.id.post_card_product1_shop_icon);
        this.qrIV = rlContentView.findViewById(R.id.post_card_product1_shop_QRCode);
        // When no stored shop info exists, the method returns here. No image load starts, the
        // spinner is never shown and the delegate is never told the card is complete.
        ZOLShopInfoBean zolShopInfoBean = UserUtil.getZOLShopInfo(JdhShopApplication.getAppContext());
        if(zolShopInfoBean == null)
            return;
        nameTV.setText(zolShopInfoBean.ShopName);
        phoneTV.setText(zolShopInfoBean.ContactsPhone);

        // The QR code is square, with its side taken from the x200 dimension. It is drawn
        // synchronously, so completion does not wait for it.
        int width = view.getResources().getDimensionPixelSize(R.dimen.x200);
        int height = width;
        Bitmap codeBitmap = QRCodeUtil.createQRCodeBitmap(qrUrl,width,height);
        qrIV.setImageBitmap(codeBitmap);
        progressBar = rlContentView.findViewById(R.id.post_card_product1_pb);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(true);


        productNameTV.setText(productName);
        productCurrentTV.setText(productCurrentPrice);
        // A null or empty old price hides the whole old-price row instead of showing a blank
        // value.
        if (TextUtils.isEmpty(productOldPrice))
        {
            productOldPricerl.setVisibility(View.GONE);
        }
        else
        {
            productOldPriceTV.setText(productOldPrice);

        }
        ImageOptions options = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .build();
        // FIT_XY stretches the background to the view's bounds, whatever its aspect ratio.
        x.image().bind(bgIV, bgUrl,options,new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable drawable) {
                bgLoaded = true;
                checkSuccess(completeDelegate);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A failed load only shows a toast. bgLoaded stays false, so checkSuccess never
                // reports completion for this card.
                showErrorMsg();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });


        int radius = view.getResources().getDimensionPixelSize(R.dimen.x33);
        ImageOptions options1 = new ImageOptions.Builder()
                .setRadius(radius)
                .setCrop(true)
                .build();
        x.image().bind(iconIV, zolShopInfoBean.ShopLogo,options1,new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable drawable) {
                logoLoaded = true;
                checkSuccess(completeDelegate);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                showErrorMsg();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });


        int radius1 = view.getContext().getResources().getDimensionPixelSize(R.dimen.x5);
        ImageOptions options2 = new ImageOptions.Builder()
                .setCrop(true)
                .setRadius(radius1)
                .build();
        // The product image is cropped with a smaller x5 corner radius. It is the third load that
        // checkSuccess waits for.
        x.image().bind(productIcon,productImageUrl,options2, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable drawable) {
                productImageLoaded = true;
                checkSuccess(completeDelegate);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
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
     * Callbacks can arrive in any order. Each success reruns this check, and only the last of the
     * three to succeed passes it. For example, if the background and product image finish first,
     * the logo's success is the call that hides the spinner and notifies the delegate.
     */
    private void checkSuccess(CompleteDelegate completeDelegate)
    {
        if(logoLoaded && productImageLoaded && bgLoaded) {
            progressBar.setVisibility(View.GONE);
            completeDelegate.loadViewCompleted();
        }
    }

    /**
     * The toast uses the application instance as its context, so it does not depend on the card's
     * view. Each failed image shows its own toast, so one card can show up to three.
     */
    private void showErrorMsg()
    {
        String s = "图片加载失败,请稍后再试";
        Toast.makeText(JdhShopApplication.getInstance(),s,Toast.LENGTH_LONG).show();
    }
}
