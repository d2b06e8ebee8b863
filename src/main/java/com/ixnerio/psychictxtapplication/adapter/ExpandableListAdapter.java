/*
 * Adapts a list of filter groups to an ExpandableListView. Each FilterModel is a group, and its
 * FilterModelItems list supplies the children. Views use the platform's simple one-line layouts
 * and show only the group title or the item title. The list is held by reference, so changes to it
 * show after the view is refreshed.
 */
package com.ixnerio.psychictxtapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixnerio.psychictxtapplication.Object.FilterModel;
import com.ixnerio.psychictxtapplication.Object.FilterModelItems;

import java.util.ArrayList;

/**
 * Filter groups (title) with their options (item title) for the filter screen's expandable list.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final ArrayList<FilterModel> filterList;

    public ExpandableListAdapter(Context context, ArrayList<FilterModel> filterList) {
        this.context = context;
        this.filterList = filterList;
    }

    @Override
    public int getGroupCount() {
        return filterList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each call reads the group's item list, so a group whose list is null throws a
        // NullPointerException.
        return filterList.get(groupPosition).getFilterModelItemsArrayList().size();
    }

    @Override
    public FilterModel getGroup(int groupPosition) {
        return filterList.get(groupPosition);
    }

    @Override
    public FilterModelItems getChild(int groupPosition, int childPosition) {
        return filterList.get(groupPosition).getFilterModelItemsArrayList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group and child ids are just positions. Child ids repeat across groups, for example
        // child 0 of group 1 and of group 2 both get id 0.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids derived from positions change when the list changes, so they are reported as
        // unstable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view is reused and only its text is reset. Inflating with attachToRoot false
        // lets the list attach the view itself.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getGroup(groupPosition).getTitle());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Children use simple_list_item_1, which has the same text1 id, so the group and child
        // binding code match.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getChild(groupPosition, childPosition).getItemtitle());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list deliver child-click events for every option.
        return true;
    }
}
