/*
 * Fills BaseActivity's three title-bar fields with views found by ID under a source view, and
 * nulls them again on unbind. The one-argument constructor searches the window's decor view.
 * findRequiredViewAsType fails when an ID is missing or the view has a different type, so the base
 * layout must contain all three.
 */
package com.allatro.partner.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allatro.partner.R;

public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  public BaseActivity_ViewBinding(BaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;

    target.tvBaseTopTile = Utils.findRequiredViewAsType(source, R.id.tv_base_TopTile, "field 'tvBaseTopTile'", TextView.class);
    target.rtBaseTopTile = Utils.findRequiredViewAsType(source, R.id.rt_base_TopTile, "field 'rtBaseTopTile'", RelativeLayout.class);
    target.ivBaseBack = Utils.findRequiredViewAsType(source, R.id.iv_base_back, "field 'ivBaseBack'", ImageView.class);
  }

  @Override
  public void unbind() {
    BaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind call throw instead of clearing twice.
    this.target = null;

    target.tvBaseTopTile = null;
    target.rtBaseTopTile = null;
    target.ivBaseBack = null;
  }
}
