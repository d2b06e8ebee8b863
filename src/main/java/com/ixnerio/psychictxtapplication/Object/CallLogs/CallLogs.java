/*
 * Wraps one call-log reply: a numeric result code, the unread-message count as a string, and the
 * Call rows that Gson builds from "calls".
 */
package com.ixnerio.psychictxtapplication.Object.CallLogs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a call-log page (getCallsForClient, getCallsForAdvisor).
 */
public class CallLogs {

    @SerializedName("result")
    @Expose
    private int result;
    @SerializedName("unread_message_count")
    @Expose
    private String unread_message_count;
    /**
     * Null when the reply has no "calls" key. getCalls returns this same list, not a copy.
     */
    @SerializedName("calls")
    @Expose
    private List<Call> calls;

    public int getResult() {
        return result;
    }

    public String getUnread_message_count() {
        return unread_message_count;
    }

    public List<Call> getCalls() {
        return calls;
    }

}
