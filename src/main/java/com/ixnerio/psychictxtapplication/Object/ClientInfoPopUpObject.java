/*
 * Read-only Gson holder for one client's details. Every value, including dob, both wallet balances
 * and maxAllowedTime, is kept as the raw string from the reply, so any formatting or arithmetic
 * happens in the caller.
 */
package com.ixnerio.psychictxtapplication.Object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the client details shown in ClientInfoPopup: title, name, date of birth, wallet
 * balances and maximum allowed time.
 */
public class ClientInfoPopUpObject {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("dob")
    @Expose
    private String dob;
    /**
     * freeWallet and wallet come from the separate keys free_wallet and wallet. Neither is derived
     * from the other here.
     */
    @SerializedName("free_wallet")
    @Expose
    private String freeWallet;
    @SerializedName("wallet")
    @Expose
    private String wallet;
    @SerializedName("max_allowed_time")
    @Expose
    private String maxAllowedTime;

    public String getTitle() {
        return title;
    }

    public String getUsername() {
        return username;
    }

    public String getDob() {
        return dob;
    }

    public String getFreeWallet() {
        return freeWallet;
    }

    public String getWallet() {
        return wallet;
    }

    public String getMaxAllowedTime() {
        return maxAllowedTime;
    }

}
