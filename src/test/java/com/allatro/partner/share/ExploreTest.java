package com.allatro.partner.share;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.allatro.partner.R;
import com.allatro.partner.TestSupport;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.finalteam.galleryfinal.GalleryFinalActivity;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ExploreTest {
    @Test
    public void explore() throws Exception {
        Bridge b = new Bridge("13800000001");
        com.allatro.partner.ui.MarketingToolActivity mk = Robolectric.buildActivity(com.allatro.partner.ui.MarketingToolActivity.class).setup().get();
        mk.findViewById(R.id.marketing_tool_shop_post_card_ll).performClick();
        Intent i = Bridge.started(mk);
        com.allatro.partner.postCard.PostCardActivity pc = Robolectric.buildActivity(com.allatro.partner.postCard.PostCardActivity.class, i).setup().get();
        android.widget.ImageView iv = pc.findViewById(R.id.post_card_activity_display_iv);
        TestSupport.waitFor("render", () -> iv.getDrawable() != null);
        android.graphics.Bitmap b0 = ((android.graphics.drawable.BitmapDrawable) iv.getDrawable()).getBitmap();
        System.out.println("BITMAP " + b0.getWidth() + "x" + b0.getHeight());
        androidx.recyclerview.widget.RecyclerView rv = pc.findViewById(R.id.post_card_recycle_view);
        System.out.println("RV " + rv.getChildCount() + " " + rv.getAdapter().getItemCount());
        rv.measure(1000, 300); rv.layout(0, 0, 1000, 300);
        System.out.println("RV " + rv.getChildCount());
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        TestSupport.waitFor("render2", () -> ((android.graphics.drawable.BitmapDrawable) iv.getDrawable()).getBitmap() != b0);
        System.out.println("BITMAP2 " + ((android.graphics.drawable.BitmapDrawable) iv.getDrawable()).getBitmap());
        pc.findViewById(R.id.post_card_save_image_tv).performClick();
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        System.out.println("PICS " + java.util.Arrays.toString(new File(android.os.Environment.getExternalStorageDirectory(), "Pictures").list()));
        pc.findViewById(R.id.post_card_share_image).performClick();
        TestSupport.waitFor("idle", () -> true);
        System.out.println("DIALOG " + ShadowDialog.getLatestDialog());
        android.app.AlertDialog ad = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(ad.getListView()).performItemClick(0);
        TestSupport.waitFor("idle", () -> true);
        i = shadowOf(pc).getNextStartedActivity();
        System.out.println("SHARE " + i + " " + (i == null ? null : i.getExtras()));
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        Intent q = new Intent(b.home, com.allatro.partner.ui.ZOLShareQRCodeActivity.class);
        com.allatro.partner.ui.ZOLShareQRCodeActivity qa = Robolectric.buildActivity(com.allatro.partner.ui.ZOLShareQRCodeActivity.class, q).setup().get();
        android.widget.ImageView qiv = qa.findViewById(R.id.zol_shanre_qr_image);
        Bitmap qb = ((android.graphics.drawable.BitmapDrawable) qiv.getDrawable()).getBitmap();
        int[] px = new int[qb.getWidth() * qb.getHeight()];
        qb.getPixels(px, 0, qb.getWidth(), 0, 0, qb.getWidth(), qb.getHeight());
        com.google.zxing.Result res = new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(qb.getWidth(), qb.getHeight(), px))));
        System.out.println("QR " + res.getText());
        qa.findViewById(R.id.zol_shanre_qr_saveimage).performClick();
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
    }
}
