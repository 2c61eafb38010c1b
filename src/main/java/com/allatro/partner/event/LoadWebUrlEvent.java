/*
 * Event carrying a url string, a Boolean startActivity flag and an optional Activity, exposed only
 * through getters. The two-argument constructor sets the Activity to null, so getActivity returns
 * null unless the three-argument form was used.
 */
package com.allatro.partner.event;

import android.app.Activity;

/**
 * 刷新Web地址Event
 */

public class LoadWebUrlEvent
{
    private String urlStr;
    private Boolean startActivity;
    private Activity activity;

    public LoadWebUrlEvent(String urlStr, Boolean startActivity)
    {
        this.urlStr = urlStr;
        this.startActivity = startActivity;
        this.activity = null;
    }

    public LoadWebUrlEvent(String urlStr, Boolean startActivity, Activity activity)
    {
        this.urlStr = urlStr;
        this.startActivity = startActivity;
        this.activity = activity;
    }

    public String getUrlStr()
    {
        return urlStr;
    }

    public Boolean getStartActivity()
    {
        return startActivity;
    }

    public Activity getActivity()
    {
        return activity;
    }
}
