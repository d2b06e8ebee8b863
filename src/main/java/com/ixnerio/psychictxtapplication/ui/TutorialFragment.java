/*
 * Shows one star entry, with its image, name and date in colorPrimary, decoded from the star_data
 * JSON argument with Gson. The views are filled from setUserVisibleHint once the page becomes
 * visible. onViewCreated repeats that call, so a page that was already visible before its views
 * existed still gets filled.
 */
package com.ixnerio.psychictxtapplication.ui;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.app.horoscopeplus.Objects.StarsObject;
import com.google.gson.Gson;
import com.ixnerio.psychictxtapplication.R;

public class TutorialFragment extends Fragment {

    AppCompatTextView tv_date;
    AppCompatTextView tv_name;
    ImageView iv_star;

    public TutorialFragment() {

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if(isVisibleToUser)
        {
             // Needs arguments that carry star_data as JSON for StarsObject.
             StarsObject starsObject = new Gson().fromJson(getArguments().getString("star_data",""),StarsObject.class);

            Log.e("data",starsObject.getName());

            // The views are filled after a 10 ms delay rather than directly; if they don't exist
            // yet the run does nothing, and onViewCreated posts it again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // getView() is null before onCreateView returns and after the view is
                    // destroyed, when the view fields cannot be used.
                    if (getView() == null) {
                        return;
                    }


                    iv_star.setImageResource(starsObject.getStar_image());
                    tv_name.setText(starsObject.getName());
                    tv_date.setText(starsObject.getDate());


                    tv_name.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
                    tv_date.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));

                }
            },10);


        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.star_item, container, false);


        tv_date = view.findViewById(R.id.tv_date);
        tv_name = view.findViewById(R.id.tv_name);
        iv_star = view.findViewById(R.id.iv_star);

        return view;


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onCreateView has set the view fields by now, so this second call can fill them.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }

    }
}
