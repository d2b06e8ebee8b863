/*
 * Read-only Gson holder; result is a primitive int, so a reply without "result" reads as 0, which
 * falls in the error case.
 */
package com.ixnerio.psychictxtapplication.Object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the createConference reply: result 1 waiting, 2 busy, 0 or -1 error with a message.
 */
public class CreateConferenceResponse {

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
