/*
 * Gson maps a JSON reply onto this class: an int result, a missed_count string, and an array under
 * "message" whose entries become the nested Message class. That nested class is separate from the
 * package-level Message model. It binds JSON keys through @SerializedName and keeps nearly every
 * value, including id and status, as a String; only is_rateable and is_advisor_info are ints.
 * There are no setters and nothing here converts an entry into the package-level Message, so the
 * fields are filled only by Gson writing to them directly.
 */
package com.ixnerio.psychictxtapplication.Object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of a message-history page (getChatHead_v3, getChatBody, getChatHeadReEngagement).
 */
public class MessageHistoryResponse {

    /**
     * Declared int, so a reply without this key reads as 0.
     */
    @SerializedName("result")
    @Expose
    private int result;
    @SerializedName("missed_count")
    @Expose
    private String missed_count;
    /**
     * Holds the whole list despite the singular name. Its elements are the nested Message type
     * below, not the package-level Message class. If the key is absent, the getter returns null
     * rather than an empty list.
     */
    @SerializedName("message")
    @Expose
    private ArrayList<Message> message;

    public int getResult() {
        return result;
    }

    public String getMissed_count() {
        return missed_count;
    }

    public ArrayList<Message> getMessage() {
        return message;
    }

    /**
     * One message (chat head) of the history.
     */
    public static class Message {

        /**
         * A String here, while the package-level Message stores its id as an int, so moving a
         * value across needs parsing.
         */
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("sender_id")
        @Expose
        private String senderId;
        /**
         * The JSON keys are sender_displayname and receiver_displayname, with no underscore before
         * "name".
         */
        @SerializedName("sender_displayname")
        @Expose
        private String senderDisplayname;
        @SerializedName("sender_type")
        @Expose
        private String senderType;
        @SerializedName("receiver_id")
        @Expose
        private String receiverId;
        @SerializedName("receiver_displayname")
        @Expose
        private String receiverDisplayname;
        @SerializedName("receiver_type")
        @Expose
        private String receiverType;
        @SerializedName("msg_text")
        @Expose
        private String msgText;
        @SerializedName("msg_date")
        @Expose
        private String msgDate;
        /**
         * A String here but an int in the package-level Message.
         */
        @SerializedName("status")
        @Expose
        private String status;
        /**
         * The entry's only link field, filled from the video_url key.
         */
        @SerializedName("video_url")
        @Expose
        private String videoUrl;
        @SerializedName("message_type")
        @Expose
        private String messageType;
        @SerializedName("review_status")
        @Expose
        private String reviewStatus;
        @SerializedName("message_review_id")
        @Expose
        private String messageReviewId;
        @SerializedName("client_dob")
        @Expose
        private String clientDob;
        /**
         * The snake_case field name matches its key client_gender, unlike the camelCase fields
         * around it, and the getter follows suit as getClient_gender.
         */
        @SerializedName("client_gender")
        @Expose
        private String client_gender;
        @SerializedName("response_time")
        @Expose
        private String responseTime;
        /**
         * The pending count and timer date stay strings, as they do in the package-level Message.
         */
        @SerializedName("pending_messages_count")
        @Expose
        private String pending_messages_count;
        @SerializedName("pending_timer_date")
        @Expose
        private String pending_timer_date;
        /**
         * Primitive ints, so an absent key reads as 0 rather than null.
         */
        @SerializedName("is_rateable")
        @Expose
        private int is_rateable;
        @SerializedName("is_advisor_info")
        @Expose
        private int is_advisor_info;

        public String getId() {
            return id;
        }

        public String getSenderId() {
            return senderId;
        }

        public String getSenderDisplayname() {
            return senderDisplayname;
        }

        public String getSenderType() {
            return senderType;
        }

        public String getReceiverId() {
            return receiverId;
        }

        public String getReceiverDisplayname() {
            return receiverDisplayname;
        }

        public String getReceiverType() {
            return receiverType;
        }

        public String getMsgText() {
            return msgText;
        }

        public String getMsgDate() {
            return msgDate;
        }

        public String getStatus() {
            return status;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getMessageType() {
            return messageType;
        }

        public String getReviewStatus() {
            return reviewStatus;
        }

        public String getMessageReviewId() {
            return messageReviewId;
        }

        public String getClientDob() {
            return clientDob;
        }

        public String getClient_gender() {
            return client_gender;
        }

        public String getResponseTime() {
            return responseTime;
        }

        public String getPending_messages_count() {
            return pending_messages_count;
        }

        public String getPending_timer_date() {
            return pending_timer_date;
        }

        public int getIs_rateable() {
            return is_rateable;
        }

        public int getIs_advisor_info() {
            return is_advisor_info;
        }
    }

}
