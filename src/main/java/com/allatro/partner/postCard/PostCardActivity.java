/*
 * Shows post-card templates passed in as a serializable extra, renders the selected one into a
 * Bitmap, and lets the user save or share that bitmap. onCreate copies the models into arrayList,
 * renders index 0, and wires up a horizontal RecyclerView. Tapping a row moves the selection
 * through changeCurrentSelectedModel and machiningRelativeLayout. Each render draws into a fresh
 * RelativeLayout added to rootRl, and the finished bitmap is cached on its model, so reselecting a
 * card shows it at once. currentIndex is the shared state that the row highlight, the displayed
 * image and the save and share buttons all read.
 */
package com.allatro.partner.postCard;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allatro.partner.R;
import com.allatro.partner.app.Constants;
import com.allatro.partner.event.FinishPageEvent;
import com.allatro.partner.utils.UMengShareTool;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.x;

public class PostCardActivity extends AppCompatActivity {
    RelativeLayout centerDisplayRL = null;
    RecyclerView recyclerView = null;
    /**
     * Working list of models whose positions double as adapter positions; rendered bitmaps and
     * selection flags are written back into these entries.
     */
    ArrayList<PostCardModel> arrayList = new ArrayList<>();

    /**
     * Layout used by the most recent render. A new render removes it from rootRl before adding a
     * fresh one.
     */
    RelativeLayout createImageRL = null;

    ImageView displayIV = null;

    RelativeLayout rootRl = null;
    /**
     * Extras key under which callers put an ArrayList of PostCardModel.
     */
    public static final String ModelsID  = "models";

    /**
     * Index into arrayList of the selected card; it starts at 0, which is the card rendered first
     * in onCreate.
     */
    int currentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_card);
        // Registered until onDestroy, so a FinishPageEvent closes this page.
        EventBus.getDefault().register(this);
        // The request does not block, so onCreate carries on without waiting for the user's
        // answer.
        requestAllPower();

        centerDisplayRL = findViewById(R.id.post_card_rl);
        save_image_tv = findViewById(R.id.post_card_save_image_tv);
        share_tv = findViewById(R.id.post_card_share_image);
        displayIV = findViewById(R.id.post_card_activity_display_iv);
        rootRl = findViewById(R.id.post_card_activity_root_rl);
        retruanTextView = findViewById(R.id.post_card_returnBtn);

        recyclerView = findViewById(R.id.post_card_recycle_view);
        LinearLayoutManager  layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        // Called here and again in the save and share handlers, each of which reads
        // Constants.isPastDue straight after the call.
        Constants.getPastDue(this);

        ArrayList<PostCardModel> models =  (ArrayList<PostCardModel>) getIntent().getExtras().getSerializable(ModelsID);
        // Without models there is nothing to show, so the page closes and onCreate returns before
        // the adapter and buttons are set up.
        if(models == null) {
            finish();
            return;
        }

        arrayList.addAll(models);
        // Card 0 is rendered up front, so the display has an image before any row is tapped.
        machiningRelativeLayout(currentIndex);
        recyclerView.setAdapter(new RecyclerView.Adapter<PostCarViewHolder>() {
            @Override
            public PostCarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
                View contactView = layoutInflater.inflate(R.layout.item_post_card_recycle_view,parent,false);
                return new PostCarViewHolder(contactView);
            }

            @Override
            public void onBindViewHolder(PostCarViewHolder holder, int position) {
                // The listener is recreated on every bind, and it captures the position the row
                // was bound for, so recycled rows target their new position.
                final int tmpPos = position;
                holder.updateModel(arrayList.get(position));
                holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Order matters here. The old card is unhighlighted while currentIndex
                        // still points at it, then the index moves, and then the new card is
                        // highlighted and shown. For example, tapping row 3 while row 1 is
                        // selected clears 1, sets currentIndex to 3, highlights 3, and then
                        // renders 3 or shows its cache.
                        changeCurrentSelectedModel(false);
                        currentIndex = tmpPos;
                        changeCurrentSelectedModel(true);
                        machiningRelativeLayout(tmpPos);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return arrayList.size();
            }
        });

        save_image_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The past-due state is refreshed on every tap, and nothing is saved while
                // isPastDue is set.
                Constants.getPastDue(PostCardActivity.this);
                if(!Constants.isPastDue){
                    Bitmap bitmap = arrayList.get(currentIndex).bitmap;
                    // A card still rendering has a null bitmap, so a tap during rendering does
                    // nothing.
                    if(bitmap != null){
                        saveBitmap(bitmap);
                    }
                }
            }
        });

        share_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.getPastDue(PostCardActivity.this);
                // As with save, nothing is shared until the selected card's bitmap has been rendered.
                if(!Constants.isPastDue) {
                    Bitmap bitmap = arrayList.get(currentIndex).bitmap;
                    if(bitmap != null){
                        UMImage image = new UMImage(PostCardActivity.this, bitmap);
                        UMengShareTool.ShareWeiXinAndWXCircle(PostCardActivity.this,image);
                    }
                }
            }
        });

        retruanTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    TextView save_image_tv = null;
    TextView share_tv = null;
    TextView retruanTextView = null;
    /**
     * Shows the card at position straight from its cached bitmap, or else starts a render whose
     * callback fills that cache.
     */
    private void machiningRelativeLayout(final int position){
        PostCardModel translateModel = arrayList.get(position);

        //已经生成
        if(translateModel.bitmap != null){
            Bitmap bitmap = translateModel.bitmap;
            displayIV.setImageBitmap(bitmap);
        }else{
            // Only the newest render layout is kept in rootRl; any previous one, finished or not,
            // is removed first.
            if(createImageRL != null){
                rootRl.removeView(createImageRL);
                createImageRL = null;
            }
            createImageRL = new RelativeLayout(PostCardActivity.this);
            // MATCH_PARENT gives the render layout the full size of rootRl to draw the card into.
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rootRl.addView(createImageRL,relativeParams);
            // View2DrawableTool.machiningView receives the layout and the model, and it reports
            // the resulting Bitmap through machiningViewComplete.
            View2DrawableTool.machiningView(createImageRL, translateModel, new View2DrawableTool.MachiningCompleteDelegete() {
                @Override
                public void machiningViewComplete(Bitmap bitmap) {
                    // The bitmap is stored at the position captured when rendering started, not at
                    // currentIndex. It is shown only if that card is still the selected one.
                    arrayList.get(position).bitmap = bitmap;
                    if(position == currentIndex){
                        displayIV.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }


    /**
     * Sets the selected flag of the card at currentIndex and repaints that row if its holder
     * exists. Callers set currentIndex first, because it picks the card.
     */
    private void changeCurrentSelectedModel(Boolean tmpSelected){
        PostCardModel postCardModel = arrayList.get(currentIndex);
        postCardModel.selected = tmpSelected;

        final PostCarViewHolder holder = (PostCarViewHolder) recyclerView.findViewHolderForAdapterPosition(currentIndex);
        final int tmpIndex = currentIndex;
        // A null holder means the row is not laid out, for example when it is scrolled off screen.
        // The update is retried once after 50 ms using tmpIndex, captured now because currentIndex
        // may change before then. If the row is still absent at that point, only the model flag
        // holds the state, and onBindViewHolder paints it when the row appears.
        if(holder == null){
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PostCardModel postCardModel = arrayList.get(tmpIndex);
                    postCardModel.selected = tmpSelected;

                    final PostCarViewHolder tmpHolder = (PostCarViewHolder) recyclerView.findViewHolderForAdapterPosition(tmpIndex);
                    if(tmpHolder != null){
                        tmpHolder.updateModel(postCardModel);
                    }
                }
            }, 50);
        }else{
            holder.updateModel(postCardModel);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // This runs on every path, including the early finish() in onCreate, because registration
        // happens before the models check.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Holder for one thumbnail row; as an inner class it reads the highlight colours through the
     * activity's getResources().
     */
    class PostCarViewHolder extends  RecyclerView.ViewHolder{
        public ImageView imageView;
        public LinearLayout linearLayout;

        public PostCarViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.post_card_item_iv);
            linearLayout = itemView.findViewById(R.id.post_card_item_ll);
        }

        public void updateModel(PostCardModel model){
            // The thumbnail comes from thumbImageUrl through xUtils, while the full rendered card
            // is the separate bitmap field.
            x.image().bind(imageView, model.thumbImageUrl);
            // The row background shows the selection: holo_green_light when selected, whiteColor
            // otherwise.
            if(model.selected){
                linearLayout.setBackgroundColor(getResources().getColor(R.color.holo_green_light));
            }else{
                linearLayout.setBackgroundColor(getResources().getColor(R.color.whiteColor));
            }
        }
    }


    /**
     * Writes into a "Pictures" folder at the external storage root, creating the folder first if
     * it is absent. The file is then added to the media store, and a scan broadcast is sent for
     * the folder. A failed write shows an error toast and stops there.
     */
    public void saveBitmap(Bitmap bm){
        File file = new File(Environment.getExternalStorageDirectory(),"Pictures");
        if (!file.exists()) {
            file.mkdir();
        }

        // The name comes from Math.random(), e.g. "0.4273918.jpg", matching the JPEG written below.
        // A collision is unlikely but not ruled out.
        String imageName =  Math.random()+ ".jpg";
        File targetFile = new File(file,imageName);
        try {
            FileOutputStream outStream = new FileOutputStream(targetFile);
            // Quality 100 is the top JPEG setting. Flush and close finish the write before the
            // media store reads the file.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this,"保存出错",Toast.LENGTH_SHORT).show();
            return;
        }
//图片媒体库
        try {
            // insertImage adds the written file to the media store. A FileNotFoundException here
            // is only printed, and the success toast still follows.
            MediaStore.Images.Media.insertImage(getContentResolver(),targetFile.getAbsolutePath(),imageName,null );
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Uri uri = Uri.parse("file:/" + file.getPath());
//媒体库所有媒体的扫描广播
        Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getPath()));
        sendBroadcast(scannerIntent);
        Toast.makeText(this,"保存成功",Toast.LENGTH_SHORT).show();
    }

    /**
     * 级别安全请求
     */
    public void requestAllPower(){
        //检测权限，并且不需要向用户解释时才申请
        //(shouldShowRequestPermissionRationale在第一次申请用户拒绝后会返回true，但是在禁止提示申请才调用时候返回false)
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            //去申请权限
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * Any FinishPageEvent with isFinish true on the default EventBus closes this page. POSTING
     * runs the handler on the thread that posted the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void finishPage(FinishPageEvent finishPageEvent){
        if(finishPageEvent.isFinish){
            finish();
        }
    }
}
