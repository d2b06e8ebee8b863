/*
 * Inflates the shared tutorialfragment layout and fills it with entry 3 of TutorialActivity's
 * static list (image, title and description), with WorkSans-Regular on both texts.
 */
package com.ixnerio.psychictxtapplication.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixnerio.psychictxtapplication.R;

public class TutorialFragmentfour extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tutorialfragment, container, false);
        setViews(view);
        return view;


    }

    private void setViews(View view) {
        TextView title=(TextView)view.findViewById(R.id.title);
        TextView description=(TextView)view.findViewById(R.id.description);
        ImageView image=(ImageView)view.findViewById(R.id.image);
        // Index 3 is the fourth page added by setList. The list must hold at least four entries
        // before this view is created, or get(3) throws.
        image.setImageResource(TutorialActivity.tutorialModelArrayList.get(3).getImage());
        title.setText(TutorialActivity.tutorialModelArrayList.get(3).getTitle());
        description.setText(TutorialActivity.tutorialModelArrayList.get(3).getDescription());
        title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "WorkSans-Regular.otf"), Typeface.NORMAL);
        description.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "WorkSans-Regular.otf"), Typeface.NORMAL);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setWebebView();

    }

    private void setWebebView() {
    }
}
