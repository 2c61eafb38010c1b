/*
 * Grab bag of app-level helpers: version name, map-to-JSON, task check, activity launching, screen
 * metrics into Constants, bitmap saving, and the shop and goods share flows. The share flows build
 * a UMWeb link from cached shop info or goods data and hand it to UMengShareTool. Custom panel
 * buttons come back with a null media and are told apart by keyword. Depending on the keyword,
 * they open the poster screen through openPostCards or the QR code screen.
 */
package com.allatro.partner.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.allatro.partner.R;
import com.allatro.partner.app.Constants;
import com.allatro.partner.bean.UMengCustomShareModel;
import com.allatro.partner.bean.ZOLGoodDetailBean;
import com.allatro.partner.bean.ZOLShopInfoBean;
import com.allatro.partner.bean.ZOLShopPostCardBGBean;
import com.allatro.partner.postCard.PostCardActivity;
import com.allatro.partner.postCard.PostCardModel;
import com.allatro.partner.postCard.PostCardProduct1Model;
import com.allatro.partner.postCard.PostCardShopVisitingModel;
import com.allatro.partner.ui.ZOLShareQRCodeActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SystemUtil {

    /** 分享面板上自定义按钮的 keyWord */
    private static final String KEY_POST_CARD = "post_card";
    /**
     * Both keywords are compared with snsPlatform.mKeyword in the panel callbacks, so they must
     * match the keyword given to each UMengCustomShareModel.
     */
    private static final String KEY_QR_CODE = "qr_code";

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives an empty string, not null.
            return "";
        }
    }

    public static String hashmapToJsonString(HashMap<String, String> map) {
        // Each entry becomes a string member, for example {a=1} becomes {"a":"1"}.
        return new JSONObject(map).toString();
    }

    /**
     * 应用是否有运行中的任务
     */
    public static boolean isAppRunning(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at no more than 100 tasks; any task whose base activity belongs to packageName
        // counts as running.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (task.baseActivity != null && packageName.equals(task.baseActivity.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static void startActivity(Activity activity, Class<?> cls, Bundle extras, boolean finish) {
        Intent intent = new Intent(activity, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
        // finish comes after startActivity, so the current screen closes only once the next one
        // has been requested.
        if (finish) {
            activity.finish();
        }
    }

    /**
     * 记录屏幕参数到 Constants
     */
    public static void showSystemParameter(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // These are shared static fields overwritten on each call; statusBarHeight keeps its
        // previous value when the platform dimension is missing.
        Constants.screenDensity = dm.density;
        Constants.screenWidth = dm.widthPixels;
        Constants.screenHeight = dm.heightPixels;
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            Constants.statusBarHeight = activity.getResources().getDimensionPixelSize(resId);
        }
    }

    public static void showNoDataToastMessage(Context context) {
        Toast.makeText(context, "数据加载中，请稍后再试", Toast.LENGTH_LONG).show();
    }

    /**
     * 保存到 Pictures 目录，返回文件；失败返回 null
     */
    public static File saveBitmap(Activity activity, Bitmap bitmap) {
        // Prefers app-specific external storage; when that is unavailable (null), a Pictures
        // folder under internal files is used.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(activity.getFilesDir(), "Pictures");
        }
        dir.mkdirs();
        // The file is named after the current time in milliseconds, with a .jpg extension.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes JPEG at quality 100 and closes the stream through try-with-resources; an
            // IOException shows the failure toast and returns null.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
            return null;
        }
        Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
        return file;
    }

    /**
     * 分享店铺：链接分享到微信/朋友圈，另有海报和二维码两个按钮
     */
    public static void shareShop(final Activity activity) {
        // Shop info comes from UserUtil's cache; missing info or an empty ShopUrl ends in the
        // please-wait toast and no share panel.
        final ZOLShopInfoBean shopInfo = UserUtil.getZOLShopInfo(activity);
        if (shopInfo == null || TextUtils.isEmpty(shopInfo.ShopUrl)) {
            showNoDataToastMessage(activity);
            return;
        }
        final UMWeb web = new UMWeb(shopInfo.ShopUrl);
        web.setTitle(shopInfo.ShopName);
        web.setDescription("我发现了一个不错的店铺，一起来看下");
        if (!TextUtils.isEmpty(shopInfo.ShopLogo)) {
            web.setThumb(new UMImage(activity, shopInfo.ShopLogo));
        }
        ArrayList<UMengCustomShareModel> buttons = new ArrayList<>();
        buttons.add(new UMengCustomShareModel("海报", KEY_POST_CARD, "share_post_card", "share_post_card"));
        buttons.add(new UMengCustomShareModel("二维码", KEY_QR_CODE, "share_qr_code", "share_qr_code"));
        // The panel callback gets a null media for the two custom buttons, which are told apart by
        // keyword; any other media reshares the prepared link there.
        UMengShareTool.ShareWeiXinAndWXCircleAndCustom(activity, buttons, (snsPlatform, media) -> {
            if (media == null) {
                if (KEY_POST_CARD.equals(snsPlatform.mKeyword)) {
                    sharePostCardShop(activity);
                } else if (KEY_QR_CODE.equals(snsPlatform.mKeyword)) {
                    startActivity(activity, ZOLShareQRCodeActivity.class, null, false);
                }
            } else {
                UMengShareTool.ShareWeiXinAndWXCircle(activity, web, media);
            }
        });
    }

    /**
     * 店铺海报：用缓存的海报背景生成名片
     */
    public static void sharePostCardShop(Activity activity) {
        ZOLShopPostCardBGBean bgBean = UserUtil.getPostCardProduct(activity);
        // A poster needs at least one cached background; otherwise the please-wait toast is shown
        // and no screen opens.
        if (bgBean == null || bgBean.ShopPosterList == null || bgBean.ShopPosterList.isEmpty()) {
            showNoDataToastMessage(activity);
            return;
        }
        // Copies the models into an ArrayList typed as PostCardModel, the list type openPostCards
        // puts into the extras.
        openPostCards(activity, new ArrayList<PostCardModel>(PostCardShopVisitingModel.CreatePostCardShopVisitingModels(bgBean)));
    }

    /**
     * 商品海报
     */
    public static void shareProductPostCard(Activity activity, ZOLGoodDetailBean goods) {
        // Goods without a poster list skip model creation; a null or empty model list shows the
        // please-wait toast.
        ArrayList<PostCardProduct1Model> models = goods.ShopPosterList == null ? null
                : PostCardProduct1Model.CreatePostCardProduct1Models(goods);
        if (models == null || models.isEmpty()) {
            showNoDataToastMessage(activity);
            return;
        }
        openPostCards(activity, new ArrayList<PostCardModel>(models));
    }

    private static void openPostCards(Activity activity, ArrayList<PostCardModel> models) {
        Bundle extras = new Bundle();
        // All models travel as one Serializable extra stored under PostCardActivity.ModelsID.
        extras.putSerializable(PostCardActivity.ModelsID, models);
        startActivity(activity, PostCardActivity.class, extras, false);
    }

    /**
     * 单品分享：商品链接；havePostCard 为 "1" 时面板上多一个海报按钮
     */
    public static void shareSingleGoods(final Activity activity, String type, String havePostCard, final ZOLGoodDetailBean goods) {
        String image = goods.ProImages;
        // ProImages can hold several comma-separated URLs; only the first becomes the thumbnail,
        // e.g. "a.jpg,b.jpg" gives "a.jpg".
        if (image != null && image.contains(",")) {
            image = image.substring(0, image.indexOf(','));
        }
        shareLink(activity, havePostCard, goods.ProName, goods.ShopName, goods.ProUrl, image,
                () -> shareProductPostCard(activity, goods));
    }

    /**
     * 网页商品分享
     */
    public static void shareOther(Activity activity, String type, String havePostCard, String title, String desc,
                                  String url, String img) {
        // Title, description and image are URL-decoded while url is passed as is; the poster
        // button on this path opens the shop poster, not a goods poster.
        shareLink(activity, havePostCard, UrlUtil.getURLDecoderString(title), UrlUtil.getURLDecoderString(desc),
                url, UrlUtil.getURLDecoderString(img), () -> sharePostCardShop(activity));
    }

    private static void shareLink(final Activity activity, String havePostCard, String title, String desc, String url,
                                  String img, final Runnable postCard) {
        final UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(desc);
        if (!TextUtils.isEmpty(img)) {
            web.setThumb(new UMImage(activity, img));
        }
        // Only the exact string "1" adds the poster button; any other value, null included, shares
        // the link with no custom button.
        if (!"1".equals(havePostCard)) {
            UMengShareTool.ShareWeiXinAndWXCircle(activity, web);
            return;
        }
        ArrayList<UMengCustomShareModel> buttons = new ArrayList<>();
        buttons.add(new UMengCustomShareModel("海报", KEY_POST_CARD, "share_post_card", "share_post_card"));
        UMengShareTool.ShareWeiXinAndWXCircleAndCustom(activity, buttons, (snsPlatform, media) -> {
            // Unlike shareShop, no keyword is checked here, since the poster is the only custom
            // button added.
            if (media == null) {
                postCard.run();
            } else {
                UMengShareTool.ShareWeiXinAndWXCircle(activity, web, media);
            }
        });
    }
}
