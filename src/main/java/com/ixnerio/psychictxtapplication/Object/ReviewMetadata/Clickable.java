/*
 * Gson-mapped holder for a clickable entry's id and title, read from the "clickable_id" and
 * "title" JSON keys. Both fields carry @Expose, so Gson keeps them even when it is set to include
 * only exposed fields.
 */
package com.ixnerio.psychictxtapplication.Object.ReviewMetadata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Clickable {

    @SerializedName("clickable_id")
    @Expose
    private String clickableId;
    @SerializedName("title")
    @Expose
    private String title;

    public String getClickableId() {
        return clickableId;
    }

    public void setClickableId(String clickableId) {
        this.clickableId = clickableId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
