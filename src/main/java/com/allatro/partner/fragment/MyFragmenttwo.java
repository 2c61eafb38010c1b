/*
 * Inflates the fragment_my01 layout and replaces its linear layout's background with the app_new1
 * image, so the same layout shows a different picture here.
 */
package com.allatro.partner.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.allatro.partner.R;

//我的2
public class MyFragmenttwo extends Fragment {


    private Context ctx;

    /**
     * Used by the system when it re-creates the fragment; the host's context is then used for
     * inflation.
     */
    public MyFragmenttwo() {
    }

    public MyFragmenttwo(Context ctx) {
        this.ctx = ctx;


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(ctx != null ? ctx : getContext(), R.layout.fragment_my01, null);
        // findViewById returns null if fragment_my01 has no Fragment01Linear, and the next line
        // would then throw, so this fragment depends on that id being in the layout.
        LinearLayout linearLayout = view.findViewById(R.id.Fragment01Linear);
        linearLayout.setBackgroundResource(R.mipmap.app_new1);
        return view;

    }
}
