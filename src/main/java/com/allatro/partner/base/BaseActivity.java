/*
 * Wraps every screen in one shared layout. onCreate sets the base layout, inflates the subclass
 * layout into its root LinearLayout, binds the title-bar views, passes any intent extras to
 * initParms, then calls initViewsAndEvents. The title bar takes its text from the activity title,
 * and its back icon finishes the activity. The activity stays registered with the default EventBus
 * from onCreate to onDestroy, so an AppSignOutEvent reaches loginOut. It also keeps one loading
 * dialog in mLoadDialog, offers start-activity shortcuts and supports a press-twice-to-exit
 * helper.
 */
package com.allatro.partner.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.allatro.partner.R;
import com.allatro.partner.event.AppSignOutEvent;
import com.allatro.partner.event.MessageEvent;
import com.allatro.partner.utils.BarUtil;
import com.allatro.partner.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 重新封装一个根类base
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Assigned by the bind call in addContentView, after the content view is attached, and used in
     * onDestroy to clear the bound fields.
     */
    Unbinder unbinder;
    /**
     * These three fields are filled by the bind call from the title bar in activity_base. They are
     * null before addContentView and again after unbind.
     */
    @BindView(R.id.tv_base_TopTile)
    TextView tvBaseTopTile;
    @BindView(R.id.rt_base_TopTile)
    RelativeLayout rtBaseTopTile;
    @BindView(R.id.iv_base_back)
    ImageView ivBaseBack;
    /**
     * Public so subclasses can reach it. It is null until showLoadDialog first runs and again
     * after dismissLoadDialog closes a dialog.
     */
    public Dialog mLoadDialog;

    /**
     * 设置布局layout或者view
     *
     * @return
     */
    public abstract int getContentLayoutId();


    /**
     * 初始化界面
     */
    protected abstract void initViewsAndEvents();

    /**
     * 初始化传过来的intent中的值
     *
     * @param bundle
     */
    public void initParms(Bundle bundle) {
    }


    /**
     * 判断是否设置tile头部,true 显示tile头部
     *
     * @return
     */
    protected boolean isShowTile() {
        // A subclass returns false to hide rt_base_TopTile.
        return true;
    }

    /**
     * 判断是否设置tile头部左侧显示返回,true
     *
     * @return
     */
    protected boolean isShowtileLeftBack() {
        // Read only when isShowTile is true. Returning false hides the back icon and removes its
        // listener.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before addContentView, which looks up base_root_ll inside this layout.
        setContentView(R.layout.activity_base);
        // The @Subscribe methods declared below give every subclass at least one subscriber
        // method, which EventBus registration needs.
        EventBus.getDefault().register(this);
        // Every registered subscriber gets this event, this activity included, whose Add handler
        // does nothing with it.
        EventBus.getDefault().post(new MessageEvent());
        addContentView(getContentLayoutId());
        // Extras are null when the intent carries none, so initParms runs only when there is
        // something to read, and always before initViewsAndEvents.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            initParms(bundle);
        }
        initViewsAndEvents();
    }

    /**
     * 将内容view和tile头部一起整合,存放于ll中
     *
     * @param layoutViewId
     */
    private void addContentView(int layoutViewId) {
        // Holds the optional fake status bar first and the content view after it.
        LinearLayout ll = findViewById(R.id.base_root_ll);

        // KITKAT is API 19, so the extra bar view is added only on API 19 and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            //4.4及以下版本添加假的statusbar来实现沉浸式状态栏
            BarUtil.addBarView(this, ll);
        }

        //获得内容区view
        View content = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(layoutViewId, null);
        // Added after any bar view, so the content sits below it and fills the rest of the root.
        ll.addView(content, new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                LinearLayoutCompat.LayoutParams.MATCH_PARENT));
        //绑定黄油刀
        unbinder = ButterKnife.bind(this);
        //整合tile头部
        if (isShowTile()) {
            // Read once here, so a later setTitle call does not update the title TextView.
            String tileC = getTitle().toString();
            rtBaseTopTile.setVisibility(View.VISIBLE);
            tvBaseTopTile.setText(tileC);
            if (isShowtileLeftBack()) {
                ivBaseBack.setVisibility(View.VISIBLE);
                ivBaseBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closes only this activity; the previous one in the task comes back.
                        finish();
                    }
                });
            } else {
                ivBaseBack.setVisibility(View.GONE);
                // Clearing the listener as well as hiding the icon means no click can reach a
                // finish call.
                ivBaseBack.setOnClickListener(null);
            }
        } else {
            // Hiding the bar leaves the back icon's visibility and listener as the layout defines
            // them.
            rtBaseTopTile.setVisibility(View.GONE);
        }
    }

    /**
     * 以下封装一些常用函数
     */
    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * Finishes right after starting cls, so pressing back in cls does not return here.
     */
    public void startActivityAddClose(Class<?> cls) {
        startActivity(new Intent(this, cls));
        finish();
    }

    /**
     * With a null bundle, cls starts with no extras.
     */
    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startActivityAddClose(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        finish();
    }

    /**
     * The result comes back to onActivityResult tagged with requestCode.
     */
    public void startActivityForResult(Class<?> cls, Bundle bundle,
                                       int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields. The binding's unbind throws IllegalStateException if it
        // runs a second time.
        unbinder.unbind();
        // Unregistering lets the bus drop its hold on this destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * With POSTING, loginOut runs on whatever thread posted the sign-out event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void AppSignOut(AppSignOutEvent event) {
        loginOut();
    }

    /**
     * Receives the MessageEvent posted in onCreate; the body is empty.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void Add(MessageEvent event) {
    }

    /**
     * 显示加载dialog，带文本
     *
     * @param msg
     */
    public void showLoadDialog(String msg) {
        // A second call while a dialog is showing neither stacks another dialog nor changes its
        // text. A dialog that exists but is hidden is replaced.
        if (mLoadDialog != null) {
            if (mLoadDialog.isShowing()) {
                return;
            }
        }

        LayoutInflater systemService = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = systemService.inflate(R.layout.dialog_loading, null);
        // A blank msg leaves the default text from dialog_loading in place.
        if (!StringUtils.isBlank(msg)) {
            TextView textView = root.findViewById(R.id.login_doag_name);
            textView.setText(msg);
        }
        mLoadDialog = new Dialog(this, R.style.loading_dialog_style);
        //  设置不可以取消
        mLoadDialog.setCanceledOnTouchOutside(false);
        mLoadDialog.setContentView(root);
        try {
            mLoadDialog.show();
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the pause call below, so analytics sees each time this screen is shown and
        // left.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    /**
     * 销毁加载dialog
     */
    public void dismissLoadDialog() {
        // Dismisses only a showing dialog of an activity that is not destroyed. Otherwise
        // mLoadDialog keeps its reference.
        if (mLoadDialog != null && mLoadDialog.isShowing() && isValidContext(this)) {
            mLoadDialog.dismiss();
            mLoadDialog = null;
        }
    }

    /**
     * 通过 Activity 的 isDestroyed() 方法判断Activity是否存活(finish 之后、销毁之前仍可关闭 dialog).
     *
     * @param mContext 上下文
     * @return activity 是否存活
     */
    private boolean isValidContext(Context mContext) {
        Activity activity = (Activity) mContext;
        boolean destroy;
        destroy = activity.isDestroyed();
        if (destroy) {
            Log.i("YXH", "Activity is invalid. " + "isDestoryed-->" + activity.isDestroyed() + " isFinishing-->" + activity.isFinishing());
            return false;
        }
        return true;
    }

    /**
     * 用户退出的操作,在子类实现
     */
    public void loginOut() {
        // Subclasses override this to do more than close the current activity on sign-out.
        finish();
    }

    // 以下退出提示需要用
    private boolean isPressedBackOnce = false;
    /**
     * first is the time of the press that last showed the prompt; second is the time of the latest
     * press.
     */
    private long first = 0;
    private long second = 0;

    /**
     * 二次点击退出应用
     */
    protected void exitApp() {
        // Example: a press at t=10000 ms shows the toast and sets first=10000. A press at 11500 is
        // 1500 ms later, which is within 2000, so the activity finishes and all three fields
        // reset. A press at 12500 instead shows the toast again and restarts the window with
        // first=12500.
        if (isPressedBackOnce) {
            second = System.currentTimeMillis();
            if (second - first > 2000) {
                Toast.makeText(BaseActivity.this, "再按一次退出", Toast.LENGTH_LONG).show();
                isPressedBackOnce = true;
                first = System.currentTimeMillis();
            } else {
                finish();
                isPressedBackOnce = false;
                first = 0;
                second = 0;
            }
        } else {
            Toast.makeText(BaseActivity.this, "再按一次退出", Toast.LENGTH_LONG).show();
            isPressedBackOnce = true;
            first = System.currentTimeMillis();
        }
    }

}
