/*
 * Base for fragments that inflate a subclass layout, bind its views, register with the default
 * EventBus and set up an immersion status bar before handing over to initView. The lifecycle order
 * holds it together. onAttach keeps the activity, onCreateView inflates, binds and registers,
 * onViewCreated sets up the bar and calls initView, and onDestroyView unregisters and unbinds.
 */
package com.allatro.partner.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Fragment 基类：加载 getFragmentLayoutId() 布局，绑定 ButterKnife，注册 EventBus，再调用 initView
 */
public abstract class BaseFragment extends Fragment {

    protected Activity mActivity;
    private Unbinder unbinder;

    protected abstract int getFragmentLayoutId();

    protected abstract void initView(View view, Bundle savedInstanceState);

    /**
     * 子类可定制状态栏
     */
    protected void setupImmersionBar(ImmersionBar mImmersionBar) {
        mImmersionBar.init();
    }

    public Activity getHoldingActivity() {
        return mActivity;
    }

    @Override
    public void onAttach(@NonNull android.content.Context context) {
        super.onAttach(context);
        // Assumes the host context is an Activity. Any other context throws a ClassCastException
        // here.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getFragmentLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        // The check stops a second onCreateView, such as after a back-stack return, from
        // registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            try {
                EventBus.getDefault().register(this);
            } catch (EventBusException e) {
                // 没有 @Subscribe 方法的 Fragment 不接收事件
            }
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bar is set up before initView, so subclasses start with it in place.
        setupImmersionBar(ImmersionBar.with(this));
        initView(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so no events arrive while the view is gone,
        // even if the fragment itself stays.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Stays null if onCreateView never ran.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
