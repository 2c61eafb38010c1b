/*
 * Creates the presenter through initPresenter and attaches this activity as its view before the
 * base onCreate runs, so initViewsAndEvents can already use mPresenter. onDestroy detaches the
 * view before the base teardown.
 */
package com.allatro.partner.base;

import android.os.Bundle;

/**
 * 需要使用P层的activity继承此类
 * 把与View相关的操作抽取到一个基类
 * 并定义一个表示Presenter共性的接口
 */
public abstract class BaseMvpActivity<P extends Presenter<V>, V extends BaseMvpView> extends ImmerseAppCompatActivity {

    protected P mPresenter;

    /**
     * 调用泛型的方法，得到的是一个P层的实例
     *
     * @return
     */
    public abstract P initPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPresenter = initPresenter();
        try {
            // Any exception from attachView, not only a failed cast, is rethrown as
            // ClassCastException.
            mPresenter.attachView((V) this);
        } catch (Exception e) {
            throw new ClassCastException(this.toString()
                    + "实现IPresenterView或者IPresenterView子类接口");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        mPresenter.detachView();
        super.onDestroy();
    }
}
