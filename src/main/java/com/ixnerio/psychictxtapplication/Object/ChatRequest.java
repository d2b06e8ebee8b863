/*
 * Gson model for one chat message record. It holds sender and receiver ids, types and display
 * names, the message type and text, status, review status and review id, response time, message
 * date, a video URL and an auth key. Every value is a String mapped from a snake_case JSON key by
 * SerializedName, and Expose marks it for a Gson instance that honors that annotation. Several
 * fields are declared after their accessors; Gson maps by field, so where a field is declared does
 * not affect parsing or output.
 */
package com.ixnerio.psychictxtapplication.Object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChatRequest {
    @SerializedName("sender_displayname")
    @Expose
    private String senderDisplayname;
    @SerializedName("receiver_type")
    @Expose
    private String receiverType;
    @SerializedName("receiver_displayname")
    @Expose
    private String receiverDisplayname;
    @SerializedName("receiver_id")
    @Expose
    private String receiverId;
    /**
     * Maps video_url; stays null when the message carries no such key.
     */
    @SerializedName("video_url")
    @Expose
    private String videoUrl;

    public String getMessageReviewId() {
        return messageReviewId;
    }

    public void setMessageReviewId(String messageReviewId) {
        this.messageReviewId = messageReviewId;
    }

    /**
     * Maps message_review_id; it sits beside reviewStatus, which holds the separate review_status
     * key.
     */
    @SerializedName("message_review_id")
    @Expose
    private String messageReviewId;

    public String getMsgDate() {
        return msgDate;
    }

    public void setMsgDate(String msgDate) {
        this.msgDate = msgDate;
    }

    /**
     * msg_date stays raw text; this class does no date parsing or checking.
     */
    @SerializedName("msg_date")
    @Expose
    private String msgDate;

    public String getReceiverDisplayname() {
        return receiverDisplayname;
    }

    public void setReceiverDisplayname(String receiverDisplayname) {
        this.receiverDisplayname = receiverDisplayname;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getReceiverType() {
        return receiverType;
    }

    public void setReceiverType(String receiverType) {
        this.receiverType = receiverType;
    }

    public String getSenderDisplayname() {
        return senderDisplayname;
    }

    public void setSenderDisplayname(String senderDisplayname) {
        this.senderDisplayname = senderDisplayname;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderType() {
        return senderType;
    }

    public void setSenderType(String senderType) {
        this.senderType = senderType;
    }
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReviewStatus() {
        return reviewStatus;
    }

    public void setReviewStatus(String reviewStatus) {
        this.reviewStatus = reviewStatus;
    }
    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(String responseTime) {
        this.responseTime = responseTime;
    }

    /**
     * response_time is kept as a String, so any arithmetic on it needs parsing first.
     */
    @SerializedName("response_time")
    @Expose
    private String responseTime;
    @SerializedName("review_status")
    @Expose
    private String reviewStatus;

    public String getAuthKey() {
        return authKey;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getMsgText() {
        return msgText;
    }

    public void setMsgText(String msgText) {
        this.msgText = msgText;
    }

    /**
     * auth_key is a field of the same object, so serializing a ChatRequest puts it in the JSON
     * next to the message fields.
     */
    @SerializedName("auth_key")
    @Expose
    private String authKey;
    @SerializedName("message_type")
    @Expose
    private String messageType;

    @SerializedName("msg_text")
    @Expose
    private String msgText;

    /**
     * status and review_status are separate keys with separate fields and accessors.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("sender_id")
    @Expose
    private String senderId;
    @SerializedName("sender_type")
    @Expose
    private String senderType;
}
