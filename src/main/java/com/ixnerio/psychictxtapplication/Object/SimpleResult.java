/*
 * A Gson model of a reply that carries only a numeric result and a message.
 */
package com.ixnerio.psychictxtapplication.Object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a plain result-and-message reply.
 */
public class SimpleResult {

    /**
     * Integer is boxed, so a missing key gives null. Unboxing it then throws a
     * NullPointerException.
     */
    @SerializedName("result")
    @Expose
    private Integer result;
    @SerializedName("message")
    @Expose
    private String message;

    public Integer getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

}
