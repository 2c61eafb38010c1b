/*
 * Callbacks a presenter uses to show errors and a loading state.
 */
package com.allatro.partner.base;

/**
 * 基础的P层对应的接口约束:
 * 显示错误信息
 * 显示加载动画
 */
public interface BaseMvpView {
    void showErr(String err);
    void showLoding(String msg);
    void hideLoding();
}
