/*
 * Read-only Gson holder for a typing indicator; isTyping is a primitive boolean, so a missing key
 * reads as false rather than null.
 */
package com.ixnerio.psychictxtapplication.Object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a live-chat presence state: who is typing ("type") and whether they are
 * ("isTyping").
 */
public class Data {

    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("isTyping")
    @Expose
    private boolean isTyping;

    public String getType() {
        return type;
    }

    public boolean getIsTyping() {
        return isTyping;
    }

}
