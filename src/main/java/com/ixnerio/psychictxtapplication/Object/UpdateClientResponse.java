/*
 * A Gson model of the update result code and its message.
 */
package com.ixnerio.psychictxtapplication.Object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the updateClient reply: result 1 (saved), 0 (see message) or -1 (email taken).
 */
public class UpdateClientResponse {

    /**
     * As a primitive int, a missing result key reads as 0, the same as an explicit 0.
     */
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
