/*
 * Full-screen pager with no title bar whose pages come from ViewPagerAdapter; it closes itself as
 * soon as it stops being visible and ignores key presses.
 */
package com.allatro.partner.ui;

import android.view.KeyEvent;

import androidx.viewpager.widget.ViewPager;

import com.allatro.partner.R;
import com.allatro.partner.adapter.ViewPagerAdapter;
import com.allatro.partner.base.ImmerseAppCompatActivity;

//滑动窗体的类
public class SlideActivity extends ImmerseAppCompatActivity {

	private ViewPager mViewPager;

	@Override
	protected void initViewsAndEvents() {
		initView();
	}

	/**
	 * 初始化Viewpager的数据化显示
	 */
	private void initView(){
		mViewPager = findViewById(R.id.MyViewPager);
		ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), this);
		mViewPager.setAdapter(adapter);
	}


	@Override
	protected void onStop() {
		// Finishing on stop means that leaving the screen, for example by pressing home, destroys
		// it rather than keeping it to return to.
		finish();
		super.onStop();
	}

	@Override
	protected boolean isShowTile() {
		return false;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is reported as handled, so the back key does not close this screen.
		return true;
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_slide;
	}
}
