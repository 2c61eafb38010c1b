/*
 * Event carrying one boolean visibility flag, set at construction but publicly writable.
 */
package com.allatro.partner.event;

public class TabHideAndShowEvent
{
    public boolean isShow;//true:展示 false：隐藏

    public TabHideAndShowEvent(boolean isShow)
    {
        this.isShow = isShow;
    }
}
