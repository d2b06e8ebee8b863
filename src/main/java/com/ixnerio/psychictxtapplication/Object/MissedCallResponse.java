/*
 * Gson fills this from a reply that holds a result string, a missed_count string and a "message"
 * list. Each list entry becomes a MessageBean carrying an id, a client id and username, a session
 * date and a session type. Every value is a String and there are no setters, so a missing key
 * reads back as null, including the list itself.
 */
package com.ixnerio.psychictxtapplication.Object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the advisor's missed calls and chats.
 */
public class MissedCallResponse {

    /**
     * Kept as a String, unlike the int result of MessageHistoryResponse.
     */
    @SerializedName("result")
    @Expose
    private String result;
    @SerializedName("missed_count")
    @Expose
    private String missed_count;
    @SerializedName("message")
    @Expose
    private List<MessageBean> message;

    public String getResult() {
        return result;
    }

    public String getMissed_count() {
        return missed_count;
    }

    public List<MessageBean> getMessage() {
        return message;
    }

    /**
     * One missed call or missed live chat of the advisor.
     */
    public static class MessageBean {

        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("client_id")
        @Expose
        private String client_id;
        @SerializedName("client_username")
        @Expose
        private String client_username;
        @SerializedName("session_date")
        @Expose
        private String session_date;
        /**
         * Free text; nothing here restricts or interprets its values.
         */
        @SerializedName("session_type")
        @Expose
        private String session_type;

        public String getId() {
            return id;
        }

        public String getClient_id() {
            return client_id;
        }

        public String getClient_username() {
            return client_username;
        }

        public String getSession_date() {
            return session_date;
        }

        public String getSession_type() {
            return session_type;
        }
    }

}
