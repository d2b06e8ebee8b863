/*
 * Backs a fragment-based ViewPager with parallel lists of fragments and titles, where index i of
 * each describes page i. It also builds custom tab views from the same titles. setPages swaps both
 * lists by reference and notifies the pager. getSelectedTabView and getTabView inflate the same
 * tab_textview layout with the same font, and only the selected version is tinted with the primary
 * color.
 */
package com.ixnerio.psychictxtapplication.ViewPager;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixnerio.psychictxtapplication.R;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class ViewPagerAdapterCategories extends FragmentPagerAdapter {

    private List<Fragment> mFragmentList = new ArrayList<>();
    private List<String> mFragmentTitleList = new ArrayList<>();

    Context context;

    /**
     * The title list needs at least as many entries as the fragment list, since getCount counts
     * fragments while getPageTitle and both tab builders index titles.
     */
    public ViewPagerAdapterCategories(Context context, FragmentManager supportFragmentManager, List<Fragment> mFragmentList, List<String> mFragmentTitleList) {
        super(supportFragmentManager);
        this.context = context;
        this.mFragmentList = mFragmentList;
        this.mFragmentTitleList =mFragmentTitleList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list yields zero pages; the title list has no such guard.
        return mFragmentList == null ? 0 : mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }

    public void setPages(ArrayList<Fragment> pages,ArrayList<String> titles) {
        this.mFragmentList = pages;
        this.mFragmentTitleList = titles;
        // Notifying makes the pager query getCount and the page contents again after the swap.
        notifyDataSetChanged();
    }


    public View getSelectedTabView(int position) {
        // Inflated with a null parent, so layout params on the root of tab_textview are not
        // applied until the caller attaches the returned view as a tab.
        View v = LayoutInflater.from(context).inflate(R.layout.tab_textview, null);
        AutofitTextView tv = (AutofitTextView) v.findViewById(R.id.text1);

        tv.setText(mFragmentTitleList.get(position));
        // The font file is loaded from assets again on every call.
        tv.setTypeface(Typeface.createFromAsset(context.getAssets(), "WorkSans-SemiBold.otf"), Typeface.NORMAL);
        tv.setTextColor(ContextCompat.getColor(context, R.color.primary));
        return v;
    }


    public View getTabView(int position) {
        View v = LayoutInflater.from(context).inflate(R.layout.tab_textview, null);
        AutofitTextView tv = (AutofitTextView) v.findViewById(R.id.text1);

        tv.setText(mFragmentTitleList.get(position));
        // No text color is set here, so an unselected tab keeps the color from the layout.
        tv.setTypeface(Typeface.createFromAsset(context.getAssets(), "WorkSans-SemiBold.otf"), Typeface.NORMAL);


        return v;
    }



}
