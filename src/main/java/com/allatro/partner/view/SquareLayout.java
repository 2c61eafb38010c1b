/*
 * A RelativeLayout whose height is always made equal to its measured width, so its children are
 * laid out in a square.
 */
package com.allatro.partner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {
    public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context) {
        super(context);
    }


    //主要的方法 决定了 宽度 和 高度
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //修改当前自定义layout的高度
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        // Width comes from the parent's spec, with 0 as the default size.
        int childWidthSize = getMeasuredWidth();
        //高度和宽度一样
        heightMeasureSpec = widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        // Both specs are EXACTLY the width, so the parent's height spec is ignored. For example, a
        // width of 300 px gives a 300 by 300 layout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
