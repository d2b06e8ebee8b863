/*
 * Read-only Gson holder; result is a primitive int, so it reads 0 when the reply omits that key.
 */
package com.ixnerio.psychictxtapplication.Object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the checkVersion reply: a result code and, in "message", the store version.
 */
public class CheckVersionResponse {

    @SerializedName("result")
    @Expose
    private int result;
    @SerializedName("message")
    @Expose
    private String message;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

}
