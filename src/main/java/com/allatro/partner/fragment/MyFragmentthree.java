package com.allatro.partner.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.allatro.partner.R;

//我的3
public class MyFragmentthree extends Fragment {
    private Context ctx;

    /**
     * Used by the system when it re-creates the fragment; the host's context is then used for
     * inflation.
     */
    public MyFragmentthree() {
    }

    /**
     * The inflation context comes from the constructor.
     */
    public MyFragmentthree(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with no parent; the container argument is not used.
        return View.inflate(ctx != null ? ctx : getContext(), R.layout.fragment_my03, null);
    }
}
