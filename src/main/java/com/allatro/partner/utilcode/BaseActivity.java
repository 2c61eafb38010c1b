/*
 * Each page is subscribed to the default EventBus from onCreate until onDestroy, and any
 * AppSignOutEvent arriving in that span finishes it.
 */
package com.allatro.partner.utilcode;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.allatro.partner.event.AppSignOutEvent;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 钱包这组页面的基类（不是 base.BaseActivity：没有公共标题栏，也不用 ButterKnife）。
 * 子类在 onCreate 里自己 setContentView、findViewById；点击由布局里的
 * android:onClick="onClick" 交给子类的 public onClick(View)，这里不给任何 View 设监听。
 * 基类只做：白色状态栏（深色字），以及退出登录（AppSignOutEvent）时关闭页面。
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus requires a registered class to declare at least one @Subscribe method;
        // onAppSignOut below meets this for every subclass.
        EventBus.getDefault().register(this);
    }

    /**
     * 子类的 onCreate 已经设好内容布局，这时再设状态栏
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarColor(android.R.color.white)
                .statusBarDarkFont(true, 1.0f)
                .fitsSystemWindows(true)
                .init();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, matching the registration in onCreate; otherwise
        // the bus would keep the destroyed activity and go on delivering events to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * POSTING delivers on the thread that posts the event, during the post call itself.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAppSignOut(AppSignOutEvent event) {
        finish();
    }
}
