/*
 * Models one call-log row as Gson reads it, with times, durations and money amounts all kept as
 * strings. There is no no-argument constructor, so Gson fills the fields directly from the reply.
 * A Call built in code through the single constructor has only status set.
 */
package com.ixnerio.psychictxtapplication.Object.CallLogs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one call of the call log: the advisor and client, timing, charges and whether it
 * was refunded, reviewed or followed up.
 */
public class Call {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("advisor_id")
    @Expose
    private String advisorId;
    @SerializedName("client_id")
    @Expose
    private String clientId;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("client_username")
    @Expose
    private String clientUsername;
    @SerializedName("display_picture")
    @Expose
    private String displayPicture;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("start_time")
    @Expose
    private String startTime;
    @SerializedName("duration")
    @Expose
    private String duration;
    /**
     * usdRate, usdCharged and freeUsdCharged are separate strings. Any total has to be parsed and
     * summed by the caller.
     */
    @SerializedName("usd_rate")
    @Expose
    private String usdRate;
    @SerializedName("usd_charged")
    @Expose
    private String usdCharged;
    @SerializedName("free_usd_charged")
    @Expose
    private String freeUsdCharged;
    @SerializedName("is_refunded")
    @Expose
    private String isRefunded;
    @SerializedName("review_status")
    @Expose
    private String reviewStatus;
    @SerializedName("re_engagement_done")
    @Expose
    private String reEngagementDone;

    /**
     * A row that is not a call: MessageCenter shows status "000" as the empty-list placeholder.
     */
    public Call(String status) {
        // Every other field stays null, so on a placeholder row the getters for id, times and
        // charges return null. Check status before reading them.
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getAdvisorId() {
        return advisorId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getUsername() {
        return username;
    }

    public String getClientUsername() {
        return clientUsername;
    }

    public String getDisplayPicture() {
        return displayPicture;
    }

    public String getStatus() {
        return status;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getDuration() {
        return duration;
    }

    public String getUsdRate() {
        return usdRate;
    }

    public String getUsdCharged() {
        return usdCharged;
    }

    public String getFreeUsdCharged() {
        return freeUsdCharged;
    }

    public String getIsRefunded() {
        return isRefunded;
    }

    public String getReviewStatus() {
        return reviewStatus;
    }

    public String getReEngagementDone() {
        return reEngagementDone;
    }

}
