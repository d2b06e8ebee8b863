/*
 * Plain data holder for one review that Gson fills from JSON. Each annotated field takes the value
 * under the JSON key in its @SerializedName, and @Expose keeps it included when Gson is built to
 * skip unexposed fields. All values, the timestamp included, stay as raw strings with no parsing
 * or checks.
 */
package com.ixnerio.psychictxtapplication.Object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Review {

    @SerializedName("review")
    @Expose
    private String review;
    @SerializedName("comment")
    @Expose
    private String comment;
    @SerializedName("reply_text")
    @Expose
    private String reply_text;
    @SerializedName("client_username")
    @Expose
    private String clientUsername;
    @SerializedName("created_at")
    @Expose
    private String createdAt;

    private String advisorname;

    public String getAdvisorname() {
        return advisorname;
    }

    public void setAdvisorname(String advisorname) {
        this.advisorname = advisorname;
    }

    public String getReply_text() {
        return reply_text;
    }

    public void setReply_text(String reply_text) {
        this.reply_text = reply_text;
    }

    public String getClientUsername() {
        return clientUsername;
    }

    public void setClientUsername(String clientUsername) {
        this.clientUsername = clientUsername;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

}
