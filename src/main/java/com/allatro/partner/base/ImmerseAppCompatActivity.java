/*
 * Adds status-bar styling after BaseActivity's setup. It builds a white bar with dark text that
 * fits system windows, lets a subclass adjust the builder, then applies it.
 */
package com.allatro.partner.base;

import android.os.Bundle;

import com.gyf.immersionbar.ImmersionBar;

/**
 * 项目中所有需要标题栏的activity通过继承此activity达到沉浸式状态栏效果
 */
public abstract class ImmerseAppCompatActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置沉浸式状态栏
        setupImmersionBar();
    }

    /**
     * 设置状态栏
     */
    protected void setupImmersionBar() {
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarColor(android.R.color.white)//设置状态栏背景色
                .statusBarDarkFont(true,1.0f) //状态栏字体是深色
                .fitsSystemWindows(true);
        // Subclass changes are made before init, so they override the defaults set just above.
        setupImmersionBar(mImmersionBar);
        mImmersionBar.init();
    }

    /**
     * 状态栏设置，给继承的子类实现，对写好的bar做完善
     *
     * @param mImmersionBar
     */
    protected void setupImmersionBar(ImmersionBar mImmersionBar) {
    }
}
