package com.allatro.partner.base;

/**
 * Presenter 基类：持有 attachView 传入的 View，detachView 后为 null
 */
public class BaseMvpPresenter<V extends BaseMvpView> implements Presenter<V> {

    private V mvpView;

    @Override
    public void attachView(V view) {
        mvpView = view;
    }

    @Override
    public void detachView() {
        mvpView = null;
    }

    /**
     * View 已 detach 时不能再调用 Presenter
     */
    public void checkViewAttach() {
        if (mvpView == null) {
            throw new IllegalStateException("请先调用 attachView");
        }
    }

    public V getMvpView() {
        return mvpView;
    }
}
