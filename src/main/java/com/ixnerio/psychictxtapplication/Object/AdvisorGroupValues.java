/*
 * Holds a flat, mutable copy of one advisor's listing data for home sections and groups. Every
 * field is a String as received except the two spotlight ints. Values go in through one setter per
 * field and come back through the getters, with no check or conversion in between. Identity is by
 * id alone, so a list or set of these entries treats two copies of the same advisor as one even
 * when their status or rates differ.
 */
package com.ixnerio.psychictxtapplication.Object;

import java.util.Objects;

/**
 * An advisor as listed in a home group or section, copied field by field from its AdvisorInfo.
 */
public class AdvisorGroupValues {

    /**
     * The only field that equals and hashCode read. Two entries whose ids are both null compare
     * equal, because Objects.equals(null, null) is true.
     */
    private String id;
    private String username;
    private String firstName;
    private String c_name;
    private String displayPicture;
    private String videoThumb;
    private String introVideo;
    private String bioData;
    private String shortDescription;
    private String instructions;
    /**
     * Status, flag and rate values stay as the strings received. Callers compare or parse them
     * themselves.
     */
    private String status;
    private String liveStatus;
    private String callStatus;
    private String liveRate;
    private String call_rate;
    private String live_disabled;
    private String live_disable_reason;
    private String deactivated;
    private String displayOrder;
    private String isFeatured;
    private String featuredText;
    private String isHighlyRated;
    private String is_spanish;
    private String activateVoice;
    /**
     * ratings, reviewCount and total_orders hold numbers as text. Parse them before any
     * arithmetic; a null or non-numeric value is left to the caller.
     */
    private String ratings;
    private String reviewCount;
    private String total_orders;
    private String year_joined;
    /**
     * 1 for an advisor shown in a spotlight section, 0 otherwise.
     */
    private int spotlight;
    /**
     * A primitive int, so it reads 0 until setDisplay_spotlight stores another value.
     */
    private int display_spotlight;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getC_name() {
        return c_name;
    }

    public void setC_name(String c_name) {
        this.c_name = c_name;
    }

    public String getDisplayPicture() {
        return displayPicture;
    }

    public void setDisplayPicture(String displayPicture) {
        this.displayPicture = displayPicture;
    }

    public String getVideoThumb() {
        return videoThumb;
    }

    public void setVideoThumb(String videoThumb) {
        this.videoThumb = videoThumb;
    }

    public String getIntroVideo() {
        return introVideo;
    }

    public void setIntroVideo(String introVideo) {
        this.introVideo = introVideo;
    }

    public String getBioData() {
        return bioData;
    }

    public void setBioData(String bioData) {
        this.bioData = bioData;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(String liveStatus) {
        this.liveStatus = liveStatus;
    }

    public String getCallStatus() {
        return callStatus;
    }

    public void setCallStatus(String callStatus) {
        this.callStatus = callStatus;
    }

    public String getLiveRate() {
        return liveRate;
    }

    public void setLiveRate(String liveRate) {
        this.liveRate = liveRate;
    }

    public String getCall_rate() {
        return call_rate;
    }

    public void setCall_rate(String call_rate) {
        this.call_rate = call_rate;
    }

    public String getLive_disabled() {
        return live_disabled;
    }

    public void setLive_disabled(String live_disabled) {
        this.live_disabled = live_disabled;
    }

    public String getLive_disable_reason() {
        return live_disable_reason;
    }

    public void setLive_disable_reason(String live_disable_reason) {
        this.live_disable_reason = live_disable_reason;
    }

    public String getDeactivated() {
        return deactivated;
    }

    public void setDeactivated(String deactivated) {
        this.deactivated = deactivated;
    }

    public String getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(String displayOrder) {
        this.displayOrder = displayOrder;
    }

    public String getIsFeatured() {
        return isFeatured;
    }

    public void setIsFeatured(String isFeatured) {
        this.isFeatured = isFeatured;
    }

    public String getFeaturedText() {
        return featuredText;
    }

    public void setFeaturedText(String featuredText) {
        this.featuredText = featuredText;
    }

    public String getIsHighlyRated() {
        return isHighlyRated;
    }

    public void setIsHighlyRated(String isHighlyRated) {
        this.isHighlyRated = isHighlyRated;
    }

    public String getIs_spanish() {
        return is_spanish;
    }

    public void setIs_spanish(String is_spanish) {
        this.is_spanish = is_spanish;
    }

    public String getActivateVoice() {
        return activateVoice;
    }

    public void setActivateVoice(String activateVoice) {
        this.activateVoice = activateVoice;
    }

    public String getRatings() {
        return ratings;
    }

    public void setRatings(String ratings) {
        this.ratings = ratings;
    }

    public String getReviewCount() {
        return reviewCount;
    }

    public void setReviewCount(String reviewCount) {
        this.reviewCount = reviewCount;
    }

    public String getTotal_orders() {
        return total_orders;
    }

    public void setTotal_orders(String total_orders) {
        this.total_orders = total_orders;
    }

    public String getYear_joined() {
        return year_joined;
    }

    public void setYear_joined(String year_joined) {
        this.year_joined = year_joined;
    }

    public int getSpotlight() {
        return spotlight;
    }

    /**
     * Stores any int given; the 1 or 0 meaning in the field comment is not checked here.
     */
    public void setSpotlight(int spotlight) {
        this.spotlight = spotlight;
    }

    public void setDisplay_spotlight(int display_spotlight) {
        this.display_spotlight = display_spotlight;
    }

    /**
     * The same advisor (same id) is one entry, whatever its copied values.
     */
    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false without a separate check. An
        // instance of a subclass with the same id also compares equal.
        return o instanceof AdvisorGroupValues && Objects.equals(id, ((AdvisorGroupValues) o).id);
    }

    @Override
    public int hashCode() {
        // Hashes only id, matching equals. Changing id after the object has gone into a HashSet,
        // or is used as a HashMap key, leaves it filed under the old hash.
        return Objects.hashCode(id);
    }

}
