/*
 * Shows a fixed page by inflating fragment_changshi into the container without attaching it, since
 * the fragment manager attaches the returned view itself; it holds no state.
 */
package com.raltazo.iweight.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltazo.iweight.R;

/**
 * 体重百科第 0 页：体重常识（fragment_changshi 中的文字）。
 */
public class ChangshiFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_changshi, container, false);
    }
}
