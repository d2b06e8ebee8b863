/*
 * A Gson model of one promotion record. The server's fields map onto Java fields, some under
 * different names, and every value stays a string. Only some fields have getters, so id, start,
 * end and status can be filled but not read through this class.
 */
package com.ixnerio.psychictxtapplication.Object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The running promotion of the getAdvisorGroups reply.
 */
public class Promotion {

    /**
     * Id has only a setter; Gson fills it by reflection, not through the setter.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * The JSON key s3_image maps onto the field image, so getImage returns that key's value.
     */
    @SerializedName("s3_image")
    @Expose
    private String image;
    /**
     * The start and end times stay raw strings with no getters; nothing here compares them with
     * the clock.
     */
    @SerializedName("start_time")
    @Expose
    private String startTime;
    @SerializedName("end_time")
    @Expose
    private String endTime;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * The discount is text and is not parsed here.
     */
    @SerializedName("discount")
    @Expose
    private String discount;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("gradient_text")
    @Expose
    private String gradient_text;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGradient_text() {
        return gradient_text;
    }

    public void setGradient_text(String gradient_text) {
        this.gradient_text = gradient_text;
    }

}
