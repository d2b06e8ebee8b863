/*
 * Shows either fixed advisor filter options or fixed sort options, chosen by the "stringtype"
 * intent extra, which also becomes the toolbar title. The value "Filter" fills an expandable list
 * with three groups, Gender, Rating and Visibility Status, all expanded and held open. Any other
 * value fills a flat list with five sort labels and hides the expandable list. The toolbar shows
 * back and Apply, and both only close the screen, so this class returns no choice to its caller.
 */
package com.ixnerio.psychictxtapplication.FilterAdvisors;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnerio.psychictxtapplication.Object.FilterModel;
import com.ixnerio.psychictxtapplication.Object.FilterModelItems;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.adapter.ExpandableListAdapter;
import com.ixnerio.psychictxtapplication.adapter.SortAdapter;

import java.util.ArrayList;

public class FilterAdvisorsActivity extends AppCompatActivity implements View.OnClickListener {
    private ExpandableListView expandableListView;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filteradvisors);
        // The layout must be set before these lookups, and setViews must run before either
        // populate method because both use the list fields it fills.
        setToolbarView();
        setViews();
        // The extra must be present: with none, getStringExtra gives null and the equals call
        // throws. The match is case-sensitive, so "filter" opens the sort list.
        if (getIntent().getStringExtra("stringtype").equals("Filter")) {
            poplateListExpandeble();
        } else {
            populatelist();
        }
    }

    private void setViews() {
        expandableListView = findViewById(R.id.expandableListView);
        listView = findViewById(R.id.listview_sort);
    }

    private void setToolbarView() {
        View toolbary = findViewById(R.id.toolbar);
        TextView titleText = toolbary.findViewById(R.id.toolbar_title);
        ImageView btn_back = toolbary.findViewById(R.id.btn_back);
        // The view with id btn_search is held as btn_close; hiding and disabling it below means it
        // neither shows nor takes clicks.
        ImageView btn_close = toolbary.findViewById(R.id.btn_search);
        TextView apply = toolbary.findViewById(R.id.apply_textview);
        btn_close.setVisibility(View.INVISIBLE);
        apply.setVisibility(View.VISIBLE);
        btn_back.setVisibility(View.VISIBLE);
        btn_close.setEnabled(false);
        btn_back.setOnClickListener(this);
        apply.setOnClickListener(this);
        // Uses the same extra as the title, for example "Filter" on the filter screen.
        titleText.setText(getIntent().getStringExtra("stringtype"));
        Typeface typeface = Typeface.createFromAsset(getAssets(), "WorkSans-Regular.otf");
        titleText.setTypeface(typeface, Typeface.BOLD);
    }

    /**
     * Builds the three FilterModel groups in display order, each holding FilterModelItems whose
     * titles are the choices: two genders, three rating bands and two visibility options.
     */
    private void poplateListExpandeble() {
        listView.setVisibility(View.GONE);
        expandableListView.setVisibility(View.VISIBLE);
        ArrayList<FilterModel> filterlist = new ArrayList<>();
        ArrayList<FilterModelItems> filter_gender_list = new ArrayList<>();
        FilterModelItems gender_male = new FilterModelItems();
        FilterModel filter_model = new FilterModel();
        filter_model.setTitle("Gender");
        gender_male.setItemtitle("Male");
        filter_gender_list.add(gender_male);
        FilterModelItems gender_female = new FilterModelItems();
        gender_female.setItemtitle("Female");
        filter_gender_list.add(gender_female);
        filter_model.setFilterModelItemsArrayList(filter_gender_list);
        filterlist.add(filter_model);
        ArrayList<FilterModelItems> filter_rating_list = new ArrayList<>();
        FilterModel rating_model = new FilterModel();
        rating_model.setTitle("Rating");
        FilterModelItems rating_low = new FilterModelItems();
        rating_low.setItemtitle("1-3.5 stars");
        filter_rating_list.add(rating_low);
        FilterModelItems rating_medium = new FilterModelItems();
        rating_medium.setItemtitle("3.5-4 stars");
        filter_rating_list.add(rating_medium);
        FilterModelItems rating_high = new FilterModelItems();
        rating_high.setItemtitle("4-5 stars");
        filter_rating_list.add(rating_high);
        rating_model.setFilterModelItemsArrayList(filter_rating_list);
        filterlist.add(rating_model);
        ArrayList<FilterModelItems> filter_visibility_list = new ArrayList<>();
        FilterModel visibility_model = new FilterModel();
        visibility_model.setTitle("Visibility Status");
        FilterModelItems visibility_only = new FilterModelItems();
        visibility_only.setItemtitle("Only Online");
        filter_visibility_list.add(visibility_only);
        FilterModelItems visibility_all = new FilterModelItems();
        visibility_all.setItemtitle("All");
        filter_visibility_list.add(visibility_all);
        visibility_model.setFilterModelItemsArrayList(filter_visibility_list);
        filterlist.add(visibility_model);
        ExpandableListAdapter expandableListAdapter = new ExpandableListAdapter(FilterAdvisorsActivity.this, filterlist);
        expandableListView.setAdapter(expandableListAdapter);
        // Expands every group up front so all seven options are visible at once.
        for (int i = 0; i < expandableListAdapter.getGroupCount(); i++)
            expandableListView.expandGroup(i);
        // Returning true marks the header click as handled, so the list skips its own
        // expand/collapse toggle.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true; // This way the expander cannot be collapsed
            }
        });
    }

    /**
     * Five fixed sort labels go to SortAdapter in this order; the expandable list is set GONE so
     * it takes no layout space.
     */
    private void populatelist() {
        listView.setVisibility(View.VISIBLE);
        expandableListView.setVisibility(View.GONE);
        ArrayList<String> list = new ArrayList<>();
        list.add("Recommended");
        list.add("Most Popular");
        list.add("New Readers");
        list.add("Price: Low to High");
        list.add("Price: High to Low");
        SortAdapter listViewAdapter = new SortAdapter(FilterAdvisorsActivity.this, list);
        listView.setAdapter(listViewAdapter);
    }


    @Override
    public void onBackPressed() {
        this.finish();
        // Called after finish so it applies to this closing transition: no animation for the
        // screen coming back, and exit_anim for this one.
        overridePendingTransition(0, R.anim.exit_anim);
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back and Apply both only call finish, without the exit_anim used by onBackPressed; other ids
     * are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.apply_textview:
                finish();
                break;

        }
    }

}
