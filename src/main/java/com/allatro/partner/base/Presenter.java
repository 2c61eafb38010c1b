/*
 * Contract for presenters that receive a view when attached and release it when detached.
 */
package com.allatro.partner.base;

/**
 * 定义表示Presenter共性的接口
 */
public interface Presenter<V extends BaseMvpView> {

    void attachView(V view);
    void detachView();
}
