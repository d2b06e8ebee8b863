/*
 * Inflates the shared tutorialfragment layout and fills it with entry 1 of TutorialActivity's
 * static list, the second page added by setList, using WorkSans-Regular for the title and
 * description.
 */
package com.ixnerio.psychictxtapplication.ui;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixnerio.psychictxtapplication.R;

public class TutorialFragmenttwo extends Fragment {
    private WebView webView_faq;
    private ProgressDialog progDailog;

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
        // get(1) needs at least two entries, so TutorialActivity.setList must have run before this
        // view is created.
        image.setImageResource(TutorialActivity.tutorialModelArrayList.get(1).getImage());
        title.setText(TutorialActivity.tutorialModelArrayList.get(1).getTitle());
        description.setText(TutorialActivity.tutorialModelArrayList.get(1).getDescription());

        // The fragment must be attached here, because getActivity() supplies the assets for
        // createFromAsset.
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
