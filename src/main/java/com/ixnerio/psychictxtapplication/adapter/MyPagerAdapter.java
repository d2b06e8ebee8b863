/*
 * Supplies a fixed set of four tutorial fragments to a ViewPager. FragmentPagerAdapter calls
 * getItem only when it has no fragment for a position yet.
 */
package com.ixnerio.psychictxtapplication.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixnerio.psychictxtapplication.ui.TutorialFragmentfour;
import com.ixnerio.psychictxtapplication.ui.TutorialFragmentthree;
import com.ixnerio.psychictxtapplication.ui.TutorialFragmenttwo;

/**
 * The four intro pages of TutorialActivity. Pages 1 and 3 show the items at those indexes of the
 * activity's tutorial list; pages 0 and 2 show the shared tutorial layout as it is.
 */
public class MyPagerAdapter extends FragmentPagerAdapter {
    private static final int NUM_ITEMS = 4;

    public MyPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 and 2, and any position outside 0 to 3, fall through to default and get a
        // TutorialFragmentthree.
        switch (position) {
            case 1:
                return new TutorialFragmenttwo();
            case 3:
                return new TutorialFragmentfour();
            default:
                return new TutorialFragmentthree();
        }
    }
}
