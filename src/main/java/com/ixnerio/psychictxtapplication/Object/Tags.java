/*
 * A plain holder of a tag id and its text, filled by callers, not by Gson annotations.
 */
package com.ixnerio.psychictxtapplication.Object;

/**
 * One selectable interest tag: its id and its name.
 */
public class Tags {

    private String id;
    private String tag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

}
