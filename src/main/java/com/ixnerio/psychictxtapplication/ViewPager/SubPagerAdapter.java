/*
 * Supplies a ViewPager with one page per drawable resource id in the given list. Each page
 * inflates pager_layout, shows that id's image in its iv ImageView, and is added to the container
 * when created and removed when destroyed. The inflated view itself is the page key, so
 * isViewFromObject is a plain identity check.
 */
package com.ixnerio.psychictxtapplication.ViewPager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.ixnerio.psychictxtapplication.R;

import java.util.ArrayList;

public class SubPagerAdapter extends PagerAdapter {

    private LayoutInflater mInflator = null;
    private Context mContext = null;
    /**
     * Drawable resource ids, one per page, held by reference rather than copied.
     */
    private ArrayList<Integer> data;
    public SubPagerAdapter(Context context, ArrayList<Integer> data) {
        this.mContext = context;
        this.data = data;
        // Fetched once here and reused for every page inflated in instantiateItem.
        this.mInflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }



    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position)
    {
        // With attachToRoot false, inflate returns the page view itself rather than the container,
        // which is what must be returned as the page key.
        ViewGroup pager_view = (ViewGroup) mInflator.inflate(R.layout.pager_layout, container, false);


        ((ImageView) pager_view.findViewById(R.id.iv)).setImageResource(data.get(position));
        container.addView(pager_view);

        return pager_view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view that instantiateItem returned for this position.
        View v = (View) object;

        container.removeView(v);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }


}
