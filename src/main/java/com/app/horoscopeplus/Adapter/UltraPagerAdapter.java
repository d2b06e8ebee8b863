/*
 * Supplies one page per zodiac sign to a ViewPager. instantiateItem inflates a star_item page,
 * fills the image, name and date, and colors the texts primary if the sign is flagged selected or
 * grey otherwise. It then adds the page to the container, and destroyItem removes it again. The
 * page view itself serves as the key object, so isViewFromObject compares by identity.
 */
package com.app.horoscopeplus.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;

import com.app.horoscopeplus.Objects.StarsObject;
import com.app.horoscopeplus.R;

import java.util.ArrayList;

public class UltraPagerAdapter extends PagerAdapter {
    private boolean isMultiScr;
    private Context context;
    private ArrayList<StarsObject> starsObjectArrayList;


    public UltraPagerAdapter(boolean isMultiScr, ArrayList<StarsObject> starsObjectArrayList, Context context) {
        this.isMultiScr = isMultiScr;
        this.starsObjectArrayList = starsObjectArrayList;
        this.context = context;
    }

	@Override
	public int getCount() {
		return starsObjectArrayList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
        // The cast requires star_item's root to be a RelativeLayout, and destroyItem relies on the
        // same type.
        RelativeLayout relativeView = (RelativeLayout) LayoutInflater.from(container.getContext())
                .inflate(R.layout.star_item, null);

        ImageView iv_star=relativeView.findViewById(R.id.iv_star);
        AppCompatTextView tv_name=relativeView.findViewById(R.id.tv_name);
        AppCompatTextView tv_date=relativeView.findViewById(R.id.tv_date);

        iv_star.setImageResource(starsObjectArrayList.get(position).getStar_image());
        tv_name.setText(starsObjectArrayList.get(position).getName());
        tv_date.setText(starsObjectArrayList.get(position).getDate());
        // Colors are fixed when the page is created; a page already built keeps them until the
        // pager destroys and recreates it.
        if (starsObjectArrayList.get(position).isIs_selected()==true){
            tv_name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            tv_date.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }else {
            tv_name.setTextColor(Color.parseColor("#FF9496A0"));
            tv_date.setTextColor(Color.parseColor("#FF9496A0"));
        }
		// The adapter must add the page itself; the pager only keeps the returned object as the
		// page key.
		container.addView(relativeView);
		return relativeView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((RelativeLayout) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Holds because instantiateItem returns the very view it added to the container.
		return view == object;
	}

}
