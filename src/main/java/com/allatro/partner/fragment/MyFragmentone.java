package com.allatro.partner.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.allatro.partner.R;

//我的1
public class MyFragmentone extends Fragment {

    private Context ctx;

    /**
     * Used by the system when it re-creates the fragment; the host's context is then used for
     * inflation.
     */
    public MyFragmentone() {
    }

    public MyFragmentone(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 第一页就是 fragment_my01 本来的背景图（第二页复用这个布局再换背景）
        return View.inflate(ctx != null ? ctx : getContext(), R.layout.fragment_my01, null);
    }
}
