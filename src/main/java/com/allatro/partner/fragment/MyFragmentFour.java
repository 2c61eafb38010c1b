/*
 * Inflates a fixed layout and starts LoginActivity each time its view is created.
 */
package com.allatro.partner.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.allatro.partner.R;
import com.allatro.partner.ui.LoginActivity;

//我的4
public class MyFragmentFour extends Fragment {
    private Context ctx;

    /**
     * Used by the system when it re-creates the fragment; the host's context is then used for
     * inflation.
     */
    public MyFragmentFour() {
    }

    public MyFragmentFour(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A context passed to the constructor takes priority. After the system re-creates the
        // fragment, only the no-arg constructor runs, so getContext() is used. The view is
        // inflated without a parent.
        View view = View.inflate(ctx != null ? ctx : getContext(), R.layout.fragment_my04, null);
        Intent intent = new Intent(getContext(), LoginActivity.class);
        startActivity(intent);
        return view;
    }
}
