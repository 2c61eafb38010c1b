// Stand-in for UMeng share (com.umeng.socialize): not the library's code, only what this app calls.
package com.umeng.socialize.shareboard;

import android.graphics.Color;

/** Look of the share board (a list dialog in the stand-in; it has no page indicator). */
public class ShareBoardConfig {

    public static final int SHAREBOARD_POSITION_BOTTOM = 3;

    private boolean titleVisible = true;
    private boolean cancelButtonVisible = true;
    private String cancelButtonText = "取消";
    private int cancelButtonTextColor = Color.BLACK;
    private Integer backgroundColor;
    private int position = SHAREBOARD_POSITION_BOTTOM;

    public void setTitleVisibility(boolean visible) {
        titleVisible = visible;
    }

    public void setIndicatorVisibility(boolean visible) {
    }

    public void setCancelButtonVisibility(boolean visible) {
        cancelButtonVisible = visible;
    }

    public void setCancelButtonText(String text) {
        cancelButtonText = text;
    }

    public void setCancelButtonTextColor(int color) {
        cancelButtonTextColor = color;
    }

    public void setShareboardBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setShareboardPostion(int position) {
        this.position = position;
    }

    public boolean isTitleVisible() {
        return titleVisible;
    }

    public boolean isCancelButtonVisible() {
        return cancelButtonVisible;
    }

    public String getCancelButtonText() {
        return cancelButtonText;
    }

    public int getCancelButtonTextColor() {
        return cancelButtonTextColor;
    }

    /** Null when not set. */
    public Integer getShareboardBackgroundColor() {
        return backgroundColor;
    }

    public int getShareboardPostion() {
        return position;
    }
}
