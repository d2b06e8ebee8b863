/*
 * Inflates the shared tutorialfragment layout and returns it as it is, with no title, description
 * or image bound from the tutorial list.
 */
package com.ixnerio.psychictxtapplication.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ixnerio.psychictxtapplication.R;

public class TutorialFragmentthree extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tutorialfragment, container, false);
        return view;


    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
}
