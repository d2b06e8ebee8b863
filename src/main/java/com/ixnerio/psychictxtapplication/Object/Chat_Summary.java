/*
 * Gson model for a chat summary: auth key, message type, an Integer duration, and the credits used
 * plus free, paid and total seconds as strings.
 */
package com.ixnerio.psychictxtapplication.Object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Chat_Summary { @SerializedName("auth_key")
@Expose
private String authKey;
    @SerializedName("message_type")
    @Expose
    private String messageType;
    /**
     * Duration is the only Integer here; the seconds fields are Strings, so combining them needs
     * parsing.
     */
    @SerializedName("duration")
    @Expose
    private Integer duration;

    public String getCredits_used() {
        return credits_used;
    }

    public void setCredits_used(String credits_used) {
        this.credits_used = credits_used;
    }

    @SerializedName("credits_used")
    @Expose
    private String credits_used;

    public String getFreeSeconds() {
        return freeSeconds;
    }

    public void setFreeSeconds(String freeSeconds) {
        this.freeSeconds = freeSeconds;
    }

    /**
     * freeSeconds, paidSeconds and totalSeconds use camelCase JSON keys, unlike the snake_case
     * credits_used and auth_key.
     */
    @SerializedName("freeSeconds")
    @Expose
    private String freeSeconds;

    public String getPaidSeconds() {
        return paidSeconds;
    }

    public void setPaidSeconds(String paidSeconds) {
        this.paidSeconds = paidSeconds;
    }

    @SerializedName("paidSeconds")
    @Expose
    private String paidSeconds;
    /**
     * Stored as received; nothing here checks that it equals freeSeconds plus paidSeconds.
     */
    @SerializedName("totalSeconds")
    @Expose
    private String totalSeconds;

    public String getTotalSeconds() {
        return totalSeconds;
    }

    public void setTotalSeconds(String totalSeconds) {
        this.totalSeconds = totalSeconds;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getAuthKey() {
        return authKey;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }
}
