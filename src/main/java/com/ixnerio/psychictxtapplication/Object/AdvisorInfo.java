/*
 * Gson reads each advisor object into these fields through the @SerializedName keys. Java field
 * names may therefore differ from the JSON keys, such as first_name to firstName or display_order
 * to displayorder, while the wire format stays fixed. The class has getters and no setters, so its
 * values change only by deserializing again. Every scalar arrives as a string, numeric and
 * flag-like ones included, and any key missing from a reply leaves its field null.
 */
package com.ixnerio.psychictxtapplication.Object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

/**
 * Gson model of one advisor as the advisor endpoints return it (one entry of "message", keyed by
 * id).
 */
public class AdvisorInfo {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("display_picture")
    @Expose
    private String displayPicture;
    @SerializedName("video_thumb")
    @Expose
    private String videoThumb;
    @SerializedName("intro_video")
    @Expose
    private String introVideo;
    @SerializedName("bio_data")
    @Expose
    private String bioData;
    @SerializedName("short_description")
    @Expose
    private String shortDescription;
    @SerializedName("instructions")
    @Expose
    private String instructions;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Read by two getters, getlive_status and getLive_status, which both return this same field.
     */
    @SerializedName("live_status")
    @Expose
    private String live_status;
    @SerializedName("call_status")
    @Expose
    private String callStatus;
    @SerializedName("live_rate")
    @Expose
    private String live_rate;
    @SerializedName("call_rate")
    @Expose
    private String call_rate;
    @SerializedName("live_disabled")
    @Expose
    private String live_disabled;
    @SerializedName("live_disable_reason")
    @Expose
    private String live_disable_reason;
    @SerializedName("deactivated")
    @Expose
    private String deactivated;
    /**
     * Filled from the JSON key display_order and read through getDisplayorder. It is kept as a
     * string, so ordering by it numerically needs parsing first.
     */
    @SerializedName("display_order")
    @Expose
    private String displayorder;
    @SerializedName("is_featured")
    @Expose
    private String is_featured;
    @SerializedName("featured_text")
    @Expose
    private String featured_text;
    @SerializedName("is_highly_rated")
    @Expose
    private String is_highly_rated;
    @SerializedName("is_spanish")
    @Expose
    private String is_spanish;
    /**
     * is_test_advisor, live_chat_deep_link and playstore_app_url have no matching field in
     * AdvisorGroupValues, so they can be read only from this object.
     */
    @SerializedName("is_test_advisor")
    @Expose
    private String is_test_advisor;
    @SerializedName("activate_voice")
    @Expose
    private String activate_voice;
    @SerializedName("ratings")
    @Expose
    private String ratings;
    @SerializedName("review_count")
    @Expose
    private String review_count;
    @SerializedName("total_orders")
    @Expose
    private String total_orders;
    @SerializedName("year_joined")
    @Expose
    private String year_joined;
    @SerializedName("live_chat_deep_link")
    @Expose
    private String live_chat_deep_link;
    @SerializedName("playstore_app_url")
    @Expose
    private String playstore_app_url;
    /**
     * Reply templates by kind: "live", "text" and "followup"; only in the full profile.
     */
    @SerializedName("template")
    @Expose
    private Map<String, ArrayList<String>> template;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getDisplayPicture() {
        return displayPicture;
    }

    public String getVideoThumb() {
        return videoThumb;
    }

    public String getIntroVideo() {
        return introVideo;
    }

    public String getBioData() {
        return bioData;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getInstructions() {
        return instructions;
    }

    public String getStatus() {
        return status;
    }

    public String getlive_status() {
        return live_status;
    }

    public String getLive_status() {
        return live_status;
    }

    public String getCallStatus() {
        return callStatus;
    }

    public String getLive_rate() {
        return live_rate;
    }

    public String getCall_rate() {
        return call_rate;
    }

    public String getLive_disabled() {
        return live_disabled;
    }

    public String getLive_disable_reason() {
        return live_disable_reason;
    }

    public String getDeactivated() {
        return deactivated;
    }

    public String getDisplayorder() {
        return displayorder;
    }

    public String getis_featured() {
        return is_featured;
    }

    public String getfeatured_text() {
        return featured_text;
    }

    public String getIs_highly_rated() {
        return is_highly_rated;
    }

    public String getIs_spanish() {
        return is_spanish;
    }

    public String getIs_test_advisor() {
        return is_test_advisor;
    }

    public String getActivate_voice() {
        return activate_voice;
    }

    public String getRatings() {
        return ratings;
    }

    public String getReview_count() {
        return review_count;
    }

    public String getTotal_orders() {
        return total_orders;
    }

    public String getYear_joined() {
        return year_joined;
    }

    public String getLive_chat_deep_link() {
        return live_chat_deep_link;
    }

    public String getPlaystore_app_url() {
        return playstore_app_url;
    }

    /**
     * Returns the deserialized map itself, not a copy, so a change made through it is seen by
     * every holder of this object.
     */
    public Map<String, ArrayList<String>> getTemplate() {
        return template;
    }

}
