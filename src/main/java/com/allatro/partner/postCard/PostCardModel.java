/*
 * Serializable base for a post-card template that holds a thumbnail URL, a cached rendered bitmap
 * and a selection flag; subclasses draw into a layout through updateView.
 */
package com.allatro.partner.postCard;

import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import java.io.Serializable;

public abstract class PostCardModel implements Serializable {
    interface CompleteDelegate{
        void loadViewCompleted();
    }

    public String  thumbImageUrl;//缩略图
    public Bitmap  bitmap =null;//大图
    public boolean selected = false;//是否被选中
    public abstract void updateView(RelativeLayout relativeLayout, CompleteDelegate completeDelegate);//绘图
}
