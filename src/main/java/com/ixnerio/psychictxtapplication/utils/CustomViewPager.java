/*
 * Adds a switch for user swiping to ViewPager. While enableSwipe is false, both touch hooks return
 * false without calling the superclass, so drags neither change the page nor get intercepted from
 * child views.
 */
package com.ixnerio.psychictxtapplication.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off; pages can then only be changed through
 * setCurrentItem.
 */
public class CustomViewPager extends ViewPager {
    private boolean enableSwipe = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableSwipe(boolean enableSwipe) {
        this.enableSwipe = enableSwipe;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits: when swiping is disabled, super is never called, so ViewPager
        // keeps no drag state from the event.
        return enableSwipe && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return enableSwipe && super.onTouchEvent(ev);
    }
}
