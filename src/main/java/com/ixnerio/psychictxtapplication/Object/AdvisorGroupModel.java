/*
 * Top-level Gson model for the advisor-groups reply: an Integer result code, the
 * AdvisorGroupMessage payload and a call_disabled string.
 */
package com.ixnerio.psychictxtapplication.Object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdvisorGroupModel {

    @SerializedName("result")
    @Expose
    private Integer result;
    @SerializedName("message")
    @Expose
    private AdvisorGroupMessage message;
    @SerializedName("call_disabled")
    @Expose
    private String call_disabled;
    public String getCall_disabled() {
        // A missing call_disabled key reads as "" instead of null, so callers can compare it
        // directly; result and message have no such default.
        if(call_disabled==null) {
            return "";
        } else {
            return call_disabled;
        }
    }

    public void setCall_disabled(String call_disabled) {
        this.call_disabled = call_disabled;
    }
    public Integer getResult() {
        return result;
    }

    public void setResult(Integer result) {
        this.result = result;
    }

    public AdvisorGroupMessage getMessage() {
        return message;
    }

    public void setMessage(AdvisorGroupMessage message) {
        this.message = message;
    }

}
