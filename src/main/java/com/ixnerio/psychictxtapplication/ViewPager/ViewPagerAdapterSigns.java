/*
 * Shows a list of StarsObject entries as ViewPager pages, each inflated from star_item with the
 * entry's image, name and date. Entries whose selected flag is set are drawn in the primary color
 * and kept in starsObject, and the rest get a fixed color. The container must be a ViewPager, and
 * the root of star_item must be a RelativeLayout, because isViewFromObject and destroyItem cast
 * the page key to it.
 */
package com.ixnerio.psychictxtapplication.ViewPager;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.horoscopeplus.Objects.StarsObject;
import com.ixnerio.psychictxtapplication.R;

import java.util.ArrayList;

public class ViewPagerAdapterSigns extends PagerAdapter {

    ArrayList<StarsObject> starsObjectArrayList;
    Context context;
    LayoutInflater inflater;
/**
 * Holds the selected entry that was instantiated most recently; if several entries are flagged, it
 * ends on whichever of them was built last.
 */
StarsObject starsObject;
    public ViewPagerAdapterSigns(Context context, ArrayList<StarsObject> starsObjectArrayList) {
        this.context = context;
        this.starsObjectArrayList = starsObjectArrayList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return starsObjectArrayList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison, since the page key is the view returned from instantiateItem.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView tv_name, tv_date;
        ImageView iv_star;
        // The inflater is fetched again each time a page is built and cached in the field.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.star_item, container, false);
        tv_name = (TextView) viewLayout.findViewById(R.id.tv_name);
        tv_date = (TextView) viewLayout.findViewById(R.id.tv_date);
        iv_star = (ImageView) viewLayout.findViewById(R.id.iv_star);
        iv_star.setImageResource(starsObjectArrayList.get(position).getStar_image());
        tv_name.setText(starsObjectArrayList.get(position).getName());
        tv_date.setText(starsObjectArrayList.get(position).getDate());

        // Selection is read when the page is built, so a changed flag only shows after the page is
        // rebuilt.
        if (starsObjectArrayList.get(position).isIs_selected()){
            starsObject = starsObjectArrayList.get(position);
            tv_name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            tv_date.setTextColor(context.getResources().getColor(R.color.colorPrimary));

        }
        else {

            // Unselected text uses a fixed parsed color rather than a color resource.
            tv_name.setTextColor(Color.parseColor("#ff9496a0"));
            tv_date.setTextColor(Color.parseColor("#ff9496a0"));

        }



        ((ViewPager) container).addView(viewLayout);
        // The returned view becomes the page key passed back to isViewFromObject and destroyItem.
        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }
}
