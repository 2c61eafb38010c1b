/*
 * Feeds a four-page ViewPager with fragments, creating a new fragment for each page index and
 * passing the stored Context to its constructor.
 */
package com.allatro.partner.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.allatro.partner.fragment.MyFragmentFour;
import com.allatro.partner.fragment.MyFragmentone;
import com.allatro.partner.fragment.MyFragmentthree;
import com.allatro.partner.fragment.MyFragmenttwo;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    private Context ctx;

    public ViewPagerAdapter(FragmentManager fm, Context ctx) {
        super(fm);
        this.ctx = ctx;
    }

    /**
     * @param i 0代表第一个页面，1代表第二个页面，2代表第三个页面...
     * @return 返回每一个viewpager对应的fragment
     */
    @Override
    public Fragment getItem(int i) {
        // FragmentPagerAdapter calls this when a page is first needed; indexes 0 to 3 map to the
        // four fragment classes in order, and any other index yields null, which getCount keeps
        // the pager from requesting.
        return i == 0 ? new MyFragmentone(ctx) :
                i == 1 ? new MyFragmenttwo(ctx) :
                        i == 2 ? new MyFragmentthree(ctx) :
                                i == 3 ? new MyFragmentFour(ctx) : null;
    }

    /**
     * @return viewpager页面总数
     */
    @Override
    public int getCount() {
        // Must match the number of branches in getItem, or the pager would ask for an index that
        // returns null.
        return 4;
    }
}
