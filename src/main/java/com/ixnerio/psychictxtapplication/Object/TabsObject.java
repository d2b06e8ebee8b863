/*
 * A plain holder of a tab's label and its selection state, not mapped from JSON.
 */
package com.ixnerio.psychictxtapplication.Object;

/**
 * A home-screen tab button: its name and whether it is the selected tab.
 */
public class TabsObject {

    private String name;
    /**
     * Defaults to false. The bean-style getter is named isIsselected.
     */
    private boolean isselected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isIsselected() {
        return isselected;
    }

    public void setIsselected(boolean isselected) {
        this.isselected = isselected;
    }

}
