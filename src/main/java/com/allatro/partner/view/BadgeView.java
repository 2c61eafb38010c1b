/*
 * A small TextView badge pinned to the top-right of another view. setTargetView moves the badge
 * under a FrameLayout that holds the target, and setBadgeCount shows or hides it according to its
 * text. setBadgeMargin shifts it by dip margins, and its cast relies on the FrameLayout params set
 * in the constructor.
 */
package com.allatro.partner.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：贴在目标 View 右上角的小 TextView。
 * setTargetView 把目标包进一个 FrameLayout（目标的父布局本来就是 FrameLayout 时直接加进去），
 * 同一个目标只保留一个角标，重复设置时旧的被换掉。
 * 计数为 0 或负数、文字为空时角标隐藏。
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Top-right gravity takes effect because the badge is only ever attached inside a
        // FrameLayout.
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        setLayoutParams(params);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        int padding = dip2Px(4);
        setPadding(padding, 0, padding, 0);
        // Starts GONE, so an attached badge stays invisible until a count or text is set.
        setVisibility(View.GONE);
    }

    /**
     * 显示数字；count <= 0 时隐藏
     */
    public void setBadgeCount(int count) {
        // For example, 5 shows "5", while 0 or -3 passes null and hides the badge.
        setBadgeCount(count > 0 ? String.valueOf(count) : null);
    }

    /**
     * 显示文字（如 "9+"）；为空时隐藏
     */
    public void setBadgeCount(String text) {
        setText(text);
        setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * 四边外边距，单位 dip（可为负，向外偏移）
     */
    public void setBadgeMargin(int leftDipMargin, int topDipMargin, int rightDipMargin, int bottomDipMargin) {
        // addView(this) in setTargetView keeps these params, so this cast still holds after
        // attaching.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.leftMargin = dip2Px(leftDipMargin);
        params.topMargin = dip2Px(topDipMargin);
        params.rightMargin = dip2Px(rightDipMargin);
        params.bottomMargin = dip2Px(bottomDipMargin);
        setLayoutParams(params);
    }

    /**
     * 把角标挂到目标 View 上
     */
    public void setTargetView(View target) {
        // Detaches from any earlier parent first, so passing null simply removes the badge.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target == null) {
            return;
        }
        // A target with no parent gets no badge, and the badge stays detached.
        ViewParent parent = target.getParent();
        if (parent instanceof FrameLayout) {
            FrameLayout frame = (FrameLayout) parent;
            // 同一目标上的旧角标去掉
            for (int i = frame.getChildCount() - 1; i >= 0; i--) {
                if (frame.getChildAt(i) instanceof BadgeView) {
                    frame.removeViewAt(i);
                }
            }
            frame.addView(this);
        } else if (parent instanceof ViewGroup) {
            // 用 FrameLayout 占住目标原来的位置和布局参数，目标和角标都放进去
            ViewGroup group = (ViewGroup) parent;
            // The container takes the target's index and layout params, so the parent lays it out
            // where the target was, and the target then fills the container.
            int index = group.indexOfChild(target);
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            group.removeView(target);
            FrameLayout container = new FrameLayout(getContext());
            group.addView(container, index, targetParams);
            container.addView(target, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this);
        }
    }

    private int dip2Px(float dip) {
        // Rounds to the nearest pixel for positive values: 4 dip at density 2.75 gives 11.5, cast
        // to 11; a negative -2 at density 2 gives -3.5, cast toward zero to -3.
        return (int) (dip * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
