/*
 * Gives a ViewPager one page per TagsModel in rank. Each page holds a three-column, vertical
 * staggered grid of that model's tags, shown through TagsrecyclerAdapter. instantiateItem inflates
 * the page, attaches it and returns the view itself as the page key. isViewFromObject compares
 * against that key, and destroyItem detaches it.
 */
package com.ixnerio.psychictxtapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixnerio.psychictxtapplication.Object.TagsModel;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.UserTags.TagsActivity;

import java.util.ArrayList;

public class PagerAdapterTags extends PagerAdapter {

    Context context;
    TagsActivity tagsActivity;
    LayoutInflater inflater;
    ArrayList<TagsModel> rank;

    public PagerAdapterTags(Context context, TagsActivity tagsActivity, ArrayList<TagsModel> rank) {
        this.context = context;
        this.rank = rank;
        this.tagsActivity = tagsActivity;
    }

    @Override
    public int getCount() {
        return rank.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key is the page's root view, so this cast requires tag_item_view's root to be a
        // RelativeLayout; comparing identity works because instantiateItem returns the same object
        // it added.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Pages are inflated fresh on every call and never reused, and the inflater field is
        // simply overwritten each time.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.tag_item_view, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.item_recycler_view);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        // Each page gets its own adapter over the tag list of the model at its position, so for
        // position 2 the grid shows rank.get(2)'s tags.
        TagsrecyclerAdapter tagsrecyclerAdapter = new TagsrecyclerAdapter(context, tagsActivity, rank.get(position).getTagsArrayList());
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setAdapter(tagsrecyclerAdapter);
        recyclerView.setHasFixedSize(true);
        // Stops the grid from dispatching nested scroll events to its parents.
        recyclerView.setNestedScrollingEnabled(false);
        ((ViewPager) container).addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        ((ViewPager) container).removeView((RelativeLayout) object);

    }

}
