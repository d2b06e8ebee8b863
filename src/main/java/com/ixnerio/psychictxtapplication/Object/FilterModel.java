/*
 * Plain mutable holder filled through setters rather than JSON, pairing a group title with its
 * list of FilterModelItems. The list is stored and returned as given, without copying, and stays
 * null until setFilterModelItemsArrayList is called.
 */
package com.ixnerio.psychictxtapplication.Object;

import java.util.ArrayList;

/**
 * A filter or sort group: its title and its choices.
 */
public class FilterModel {

    private String title;
    private ArrayList<FilterModelItems> filterModelItemsArrayList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<FilterModelItems> getFilterModelItemsArrayList() {
        return filterModelItemsArrayList;
    }

    public void setFilterModelItemsArrayList(ArrayList<FilterModelItems> filterModelItemsArrayList) {
        this.filterModelItemsArrayList = filterModelItemsArrayList;
    }

}
