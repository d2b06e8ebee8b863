/*
 * Read-only Gson holder for a user's credit balance and subscription state. Balances come both as
 * seconds (paidSeconds, freeSeconds) and as credits (paid_credit, free_credit), all as strings,
 * and nothing here converts one into the other. Only result is a primitive, so it reads 0 when
 * missing, while every other field is null when its key is absent.
 */
package com.ixnerio.psychictxtapplication.Object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the getCredits reply (also the isCoupunAvailable reply, which only sets result).
 */
public class GetMyCreditsResponse {

    @SerializedName("result")
    @Expose
    private int result;
    @SerializedName("paidSeconds")
    @Expose
    private String paidSeconds;
    @SerializedName("freeSeconds")
    @Expose
    private String freeSeconds;
    @SerializedName("enabled")
    @Expose
    private String enabled;
    @SerializedName("paid_credit")
    @Expose
    private String paid_credit;
    @SerializedName("free_credit")
    @Expose
    private String free_credit;
    @SerializedName("subscription_type")
    @Expose
    private String subscription_type;
    @SerializedName("privileged_subscription")
    @Expose
    private String privileged_subscription;
    @SerializedName("subscription_availability")
    @Expose
    private String subscription_availability;

    public int getResult() {
        return result;
    }

    public String getPaidSeconds() {
        return paidSeconds;
    }

    public String getFreeSeconds() {
        return freeSeconds;
    }

    public String getEnabled() {
        return enabled;
    }

    public String getPaid_credit() {
        return paid_credit;
    }

    public String getFree_credit() {
        return free_credit;
    }

    public String getSubscription_type() {
        return subscription_type;
    }

    public String getPrivileged_subscription() {
        return privileged_subscription;
    }

    public String getSubscription_availability() {
        return subscription_availability;
    }

}
