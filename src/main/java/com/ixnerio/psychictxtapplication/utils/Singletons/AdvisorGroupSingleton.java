/*
 * Keeps one shared holder for the home screen's advisor group state: the group model, two view
 * pagers, the tab layout, a background task, the home fragment, the tab titles and a swipe touch
 * listener. One component stores these through the setters and others read them back through the
 * getters or the public fields, which reach the same state. getInstance creates the instance
 * lazily on first call, without locking. Every field stays null until set.
 */
package com.ixnerio.psychictxtapplication.utils.Singletons;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixnerio.psychictxtapplication.HomeScreen.HomeScreenFragmentNew;
import com.ixnerio.psychictxtapplication.Object.AdvisorGroupModel;

import java.util.ArrayList;

public class AdvisorGroupSingleton {

    /**
     * The lint warning for static fields holding context-bearing objects is suppressed because
     * this instance stores views and a fragment.
     */
    @SuppressLint("StaticFieldLeak")
    private static AdvisorGroupSingleton INSTANCE;
    public AdvisorGroupModel advisorGroupModel;
    /**
     * Two separate pagers, each with its own accessor pair: viewPager and viewPager_advisors.
     */
    public ViewPager viewPager,viewPager_advisors;
    /**
     * This field backs getTabLayout and setTabLayout despite the different name.
     */
    public TabLayout tableLayout;
    public AsyncTask<Void, Void, Void> bgThread;
    public HomeScreenFragmentNew homeFragment;
    public ArrayList<String> titlelist;
    public View.OnTouchListener onSwipeTouchListener;

    private AdvisorGroupSingleton(){
    }

    public static AdvisorGroupSingleton getInstance(){
        if(INSTANCE == null){
            INSTANCE = new AdvisorGroupSingleton();
        }
        return INSTANCE;
    }

    public AdvisorGroupModel getAdvisorGroupModel(){
        return advisorGroupModel;
    }

    public void setAdvisorGroupModel(AdvisorGroupModel advisorGroupModel){
        this.advisorGroupModel=advisorGroupModel;
    }

    /**
     * Only the model is dropped; the views, fragment, task and listener stay referenced.
     */
    public void  clearModel(){
        this.advisorGroupModel =null;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public TabLayout getTabLayout() {
        return tableLayout;
    }

    public void setTabLayout(TabLayout tabLayout) {
        this.tableLayout = tabLayout;
    }

    public AsyncTask<Void, Void, Void> getBgThread() {
        return bgThread;
    }

    public void setBgThread(AsyncTask<Void, Void, Void> bgThread) {
        this.bgThread = bgThread;
    }

    public ViewPager getViewPager_advisors() {
        return viewPager_advisors;
    }

    public void setViewPager_advisors(ViewPager viewPager_advisors) {
        this.viewPager_advisors = viewPager_advisors;
    }

    public HomeScreenFragmentNew getHomeFragment() {
        return homeFragment;
    }

    public void setHomeFragment(HomeScreenFragmentNew homeFragment) {
        this.homeFragment = homeFragment;
    }

    public ArrayList<String> getTitlelist() {
        return titlelist;
    }

    public void setTitlelist(ArrayList<String> titlelist) {
        this.titlelist = titlelist;
    }

    public View.OnTouchListener getOnSwipeTouchListener() {
        return onSwipeTouchListener;
    }

    public void setOnSwipeTouchListener(View.OnTouchListener onSwipeTouchListener) {
        this.onSwipeTouchListener = onSwipeTouchListener;
    }
}
