/*
 * Mutable holder of one choice's title, which is null until setItemtitle is called.
 */
package com.ixnerio.psychictxtapplication.Object;

/**
 * One choice of a filter or sort group.
 */
public class FilterModelItems {

    private String itemtitle;

    public String getItemtitle() {
        return itemtitle;
    }

    public void setItemtitle(String itemtitle) {
        this.itemtitle = itemtitle;
    }

}
