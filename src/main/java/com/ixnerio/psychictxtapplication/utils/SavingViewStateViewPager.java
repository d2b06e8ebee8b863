/*
 * Applies saved page state to pages that are added after the pager's own state restore. It keeps
 * the container passed to dispatchRestoreInstanceState and replays it on each child added later.
 */
package com.ixnerio.psychictxtapplication.utils;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that keeps the restored view states of its pages. Pages are created by the adapter
 * after the hierarchy state has been restored, so each page added later gets its saved state
 * applied when it is attached.
 */
public class SavingViewStateViewPager extends ViewPager {
    private SparseArray<Parcelable> pageStates;

    public SavingViewStateViewPager(Context context) {
        super(context);
    }

    public SavingViewStateViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Calling super first lets the pager and any pages already attached restore normally
        // before the container is kept.
        super.dispatchRestoreInstanceState(container);
        pageStates = container;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // restoreHierarchyState matches views by id, so a page only gets state back if its views
        // have the same ids as when saved. pageStates is never cleared, so pages re-added later
        // are restored from the same saved state again.
        if (pageStates != null)
            child.restoreHierarchyState(pageStates);
    }
}
