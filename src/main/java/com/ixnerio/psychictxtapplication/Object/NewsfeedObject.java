/*
 * A plain holder of seven string fields for one feed entry, filled through its setters. id and
 * created_by have setters but no getters, so once set they cannot be read back through this class.
 * The other five fields have both.
 */
package com.ixnerio.psychictxtapplication.Object;

/**
 * One blog/news feed entry as read from the getBlogs reply.
 */
public class NewsfeedObject {

    private String id;
    private String title;
    private String url;
    private String picture;
    private String description;
    /**
     * Kept as raw text; no date parsing happens here.
     */
    private String created_on;
    private String created_by;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreated_on() {
        return created_on;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

}
