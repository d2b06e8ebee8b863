/*
 * Describes one message payload: the message text and parties, session and billing figures, and
 * two nested notification blocks, pn_apns holding PnApns and then Aps, and pn_gcm holding PnGcm
 * and then Data. Gson writes straight into the fields, so setters never run during parsing, and a
 * missing key leaves a String or a boxed Integer or Boolean null and an int 0. The accessors then
 * decide what callers see. Setters follow three patterns: store the value as given, store "" for
 * null, or ignore null and keep the old value. Aps and Data repeat several Payload values under
 * their own key spellings, and only these two inner classes implement Serializable.
 */
package com.ixnerio.psychictxtapplication.Object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Payload {

    @SerializedName("duration")
    @Expose
    private String duration;
    /**
     * Both notification blocks are nested objects; either is null when its key is missing, and
     * toString prints that as a bare null without quotes.
     */
    @SerializedName("pn_apns")
    @Expose
    private PnApns pnApns;
    @SerializedName("pn_gcm")
    @Expose
    private PnGcm pnGcm;
    /**
     * Sender and receiver ids have plain accessors, so their getters can return null.
     */
    @SerializedName("sender_id")
    @Expose
    private String senderId;
    @SerializedName("msg_text")
    @Expose
    private String msgText;
    @SerializedName("receiver_type")
    @Expose
    private String receiverType;
    @SerializedName("sender_type")
    @Expose
    private String senderType;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("msg_date")
    @Expose
    private String msgDate;
    @SerializedName("review_status")
    @Expose
    private String reviewStatus;
    @SerializedName("video_url")
    @Expose
    private String videoUrl;
    @SerializedName("receiver_id")
    @Expose
    private String receiverId;
    /**
     * The field keeps the key's name message_type, but its accessors are getMessageType and
     * setMessageType.
     */
    @SerializedName("message_type")
    @Expose
    private String message_type;
    @SerializedName("auth_key")
    @Expose
    private String auth_key;
    @SerializedName("receiver_displayname")
    @Expose
    private String receiverDisplayname;
    /**
     * Two spellings coexist: "paidSeconds"/"freeSeconds" here and "paid_seconds"/"free_seconds"
     * further down are separate JSON keys and separate fields. Their getters default differently,
     * "0" for these and "" for the snake_case ones, so pick the accessor that matches the key
     * being read or written.
     */
    @SerializedName("paidSeconds")
    @Expose
    private String paidSeconds;
    @SerializedName("freeSeconds")
    @Expose
    private String freeSeconds;
    @SerializedName("credits_used")
    @Expose
    private String credits_used;
    @SerializedName("sender_displayname")
    @Expose
    private String senderDisplayname;
    /**
     * The key user_minutes maps to the field userminutes, accessed as getUserminutes and
     * setUserminutes.
     */
    @SerializedName("user_minutes")
    @Expose
    private String userminutes;
    /**
     * A String flag; nothing in this class interprets its value.
     */
    @SerializedName("is_free")
    @Expose
    private String is_free;
    /**
     * The keys App_Version and Device_Type are capitalised, unlike every other key here. Their
     * setters assign the field without "this." because the parameter names differ only in the case
     * of the first letter.
     */
    @SerializedName("App_Version")
    @Expose
    private String App_Version;
    @SerializedName("Device_Type")
    @Expose
    private String Device_Type;
    @SerializedName("email_notification_enabled")
    @Expose
    private String email_notification_enabled;
    /**
     * live_rate and original_live_rate are separate keys. Only original_live_rate has a getter
     * that defaults to "" and a setter that ignores null.
     */
    @SerializedName("live_rate")
    @Expose
    private String live_rate;
    @SerializedName("client_gender")
    @Expose
    private String client_gender;
    @SerializedName("original_live_rate")
    @Expose
    private String original_live_rate;
    /**
     * The key client_dob maps to the field dob, whose plain accessors return null when the key was
     * absent.
     */
    @SerializedName("client_dob")
    @Expose
    private String dob;
    /**
     * Snake_case twin of freeSeconds. Its getter and setter map null to "" rather than "0".
     */
    @SerializedName("free_seconds")
    @Expose
    private String free_seconds;
    /**
     * The field paidseconds, with a lower-case s, sits under the key paid_seconds. getPaidseconds
     * and getPaidSeconds differ only in the case of that letter, yet they read different keys and
     * fall back to different defaults.
     */
    @SerializedName("paid_seconds")
    @Expose
    private String paidseconds;
    /**
     * The key response_time maps to the field reponseTime, and the accessors use that same
     * spelling.
     */
    @SerializedName("response_time")
    @Expose
    private String reponseTime;
    @SerializedName("is_video_request")
    @Expose
    private String is_video_request;
    @SerializedName("save_session")
    @Expose
    private String save_session;
    @SerializedName("flow_version")
    @Expose
    private String flow_version;
    /**
     * The key message_review_id maps to reviewId, read through getReviewId.
     */
    @SerializedName("message_review_id")
    @Expose
    private String reviewId;
    /**
     * The getters of summary_credits and summary_minutes return "" for null, but their setters
     * store null as given.
     */
    @SerializedName("summary_credits")
    @Expose
    private String summary_credits;

    @SerializedName("summary_minutes")
    @Expose
    private String summary_minutes;

    /**
     * Here the key is user_wallet, while Aps and Data both read user-wallet instead.
     */
    @SerializedName("user_wallet")
    @Expose
    private String user_wallet;

    @SerializedName("request_start_time")
    @Expose
    private String request_start_time;
    /**
     * free_used and paid_used have plain accessors with no defaulting, unlike credits_used.
     */
    @SerializedName("free_used")
    @Expose
    private String free_used;
    @SerializedName("paid_used")
    @Expose
    private String paid_used;

    public String getRequest_start_time() {
        return request_start_time;
    }

    public void setRequest_start_time(String request_start_time) {
        this.request_start_time = request_start_time;
    }

    public String getUser_wallet() {
        return user_wallet;
    }

    public void setUser_wallet(String user_wallet) {
        this.user_wallet = user_wallet;
    }

    /**
     * Null reads back as "", so callers can compare the result with equals() without a null check.
     */
    public String getIs_video_request() {
        return (is_video_request != null) ? is_video_request : "";
    }

    /**
     * Stores null as given; getIs_video_request turns it into "" on read.
     */
    public void setIs_video_request(String is_video_request) {
        this.is_video_request = is_video_request;
    }

    public String getSave_session() {
        return (save_session != null) ? save_session : "";
    }

    /**
     * Null is stored as "", so after this setter runs the field is never null. A field Gson left
     * null is still covered by the getter's fallback.
     */
    public void setSave_session(String save_session) {
        if (save_session != null) {
            this.save_session = save_session;
        } else {
            this.save_session = "";
        }
    }

    public String getFlow_version() {
        return (flow_version != null) ? flow_version : "";
    }

    /**
     * Stores "" for null in the same way as setSave_session, so getFlow_version never returns
     * null.
     */
    public void setFlow_version(String flow_version) {
        if (flow_version != null) {
            this.flow_version = flow_version;
        } else {
            this.flow_version = "";
        }
    }

    public String getSummary_credits() {
        return (summary_credits != null) ? summary_credits : "";
    }

    public void setSummary_credits(String summary_credits) {
        this.summary_credits = summary_credits;
    }

    public String getSummary_minutes() {
        return (summary_minutes != null) ? summary_minutes : "";
    }

    public void setSummary_minutes(String summary_minutes) {
        this.summary_minutes = summary_minutes;
    }

    /**
     * Defaults to "0" rather than "", so callers that parse the value as a number do not fail when
     * the key was absent.
     */
    public String getCredits_used() {
        return (credits_used != null) ? credits_used : "0";
    }

    public void setCredits_used(String credits_used) {
        this.credits_used = credits_used;
    }

    public String getFreeSeconds() {
        return (freeSeconds != null) ? freeSeconds : "0";
    }

    /**
     * Stores null as given, and getFreeSeconds then reports "0".
     */
    public void setFreeSeconds(String freeSeconds) {
        this.freeSeconds = freeSeconds;
    }

    public String getPaidSeconds() {
        return (paidSeconds != null) ? paidSeconds : "0";
    }

    public void setPaidSeconds(String paidSeconds) {
        this.paidSeconds = paidSeconds;
    }

    public String getOriginal_live_rate() {
        return (original_live_rate != null) ? original_live_rate : "";
    }

    /**
     * A null argument is ignored and the previous value is kept, unlike setters such as
     * setSave_session that replace null with "".
     */
    public void setOriginal_live_rate(String original_live_rate) {
        if (original_live_rate != null) {
            this.original_live_rate = original_live_rate;
        }
    }


    /**
     * Returns "" for null, while setClient_gender stores null unchanged, so the getter is what
     * keeps callers from seeing null.
     */
    public String getClient_gender() {
        return (client_gender != null) ? client_gender : "";
    }

    public void setClient_gender(String client_gender) {
        this.client_gender = client_gender;
    }

    /**
     * Plain getters like this one return null when the key was missing from the JSON. Only some
     * getters in this class substitute "" or "0", so check the individual accessor before
     * dereferencing.
     */
    public String getEmail_notification_enabled() {
        return email_notification_enabled;
    }

    public void setEmail_notification_enabled(String email_notification_enabled) {
        this.email_notification_enabled = email_notification_enabled;
    }

    public String getDevice_Type() {
        return Device_Type;
    }

    public void setDevice_Type(String device_Type) {
        Device_Type = device_Type;
    }

    public String getApp_Version() {
        return App_Version;
    }

    public void setApp_Version(String app_Version) {
        App_Version = app_Version;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getIs_free() {
        return is_free;
    }

    public void setIs_free(String is_free) {
        this.is_free = is_free;
    }

    public String getUserminutes() {
        return userminutes;
    }

    public void setUserminutes(String userminutes) {
        this.userminutes = userminutes;
    }

    public String getAuth_key() {
        return auth_key;
    }

    public void setAuth_key(String auth_key) {
        this.auth_key = auth_key;
    }

    /**
     * Returns "" for null, whereas getPaidSeconds returns "0" for its null.
     */
    public String getPaidseconds() {
        return (paidseconds != null) ? paidseconds : "";
    }

    /**
     * Stores "" for null, unlike setPaidSeconds, which keeps null as given.
     */
    public void setPaidseconds(String paidseconds) {
        if (paidseconds != null) {
            this.paidseconds = paidseconds;
        } else {
            this.paidseconds = "";
        }
    }

    public String getFree_seconds() {
        return (free_seconds != null) ? free_seconds : "";
    }

    public void setFree_seconds(String free_seconds) {
        if (free_seconds != null) {
            this.free_seconds = free_seconds;
        } else {
            this.free_seconds = "";
        }
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    /**
     * Returns "" for null. Combined with a setter that ignores null, this getter never yields
     * null.
     */
    public String getReponseTime() {
        return (reponseTime != null) ? reponseTime : "";
    }

    /**
     * A null argument leaves the current value untouched.
     */
    public void setReponseTime(String reponseTime) {
        if (reponseTime != null) {
            this.reponseTime = reponseTime;
        }
    }

    public String getReviewId() {
        return reviewId != null ? reviewId : "";
    }

    /**
     * Stores "" for null, so getReviewId never returns null whichever way the field was set.
     */
    public void setReviewId(String reviewId) {
        if (reviewId != null) {
            this.reviewId = reviewId;
        } else {
            this.reviewId = "";
        }
    }

    /**
     * Hand-built JSON-like text. It covers only a subset of the fields, and values are quoted
     * without escaping: a null becomes the text "null" inside quotes, and a quote in msgText would
     * break the output. It is not equivalent to Gson serialisation. The nested pn_apns and pn_gcm
     * objects are inserted through their own toString without quotes.
     */
    @Override
    public String toString() {
        // The string reads the raw fields, not the getters, so no getter fallback applies. For
        // example, a null message_type prints as "null" here, although getMessageType would return
        // "no type".
        return "{" +
                "\"message_type\":" + "\"" + message_type + "\"" +
                ", \"msg_date\":" + "\"" + msgDate + "\"" +
                ", \"msg_text\":" + "\"" + msgText + "\"" +
                ", \"pn_apns\":" + pnApns +
                ", \"pn_gcm\":" + pnGcm +
                ", \"receiver_displayname\":" + "\"" + receiverDisplayname + "\"" +
                ", \"receiver_id\":" + "\"" + receiverId + "\"" +
                ", \"receiver_type\":" + "\"" + receiverType + "\"" +
                ", \"sender_displayname\":" + "\"" + senderDisplayname + "\"" +
                ", \"sender_id\":" + "\"" + senderId + "\"" +
                ", \"sender_type\":" + "\"" + senderType + "\"" +
                ", \"status\":" + "\"" + status + "\"" +
                ", \"review_status\":" + "\"" + reviewStatus + "\"" +
                ", \"video_url\":" + "\"" + videoUrl + "\"" +
                ", \"message_review_id\":" + "\"" + reviewId + "\"" +
                ", \"response_time\":" + "\"" + reponseTime + "\"" +
                ", \"client_dob\":" + "\"" + dob + "\"" +
                ", \"auth_key\":" + "\"" + auth_key + "\"" +
                "}";
    }


    /**
     * Returns the literal "no type" when the field is null, not "" like the other defaulting
     * getters. Code that compares against "" will not match this.
     */
    public String getMessageType() {
        return (message_type != null) ? message_type : "no type";
    }

    /**
     * Stores null as given; only the getter substitutes "no type".
     */
    public void setMessageType(String string) {
        this.message_type = string;
    }

    public String getMsgDate() {
        return msgDate;
    }

    /**
     * Null is stored as "", but getMsgDate does no defaulting, so a value Gson left null still
     * reads back as null.
     */
    public void setMsgDate(String msgDate) {
        if (msgDate != null) {
            this.msgDate = msgDate;
        } else {
            this.msgDate = "";
        }
    }

    public String getMsgText() {
        return msgText;
    }

    public void setMsgText(String msgText) {
        this.msgText = msgText;
    }

    /**
     * Returns the nested block itself, so changes made through its setters alter this payload.
     */
    public PnApns getPnApns() {
        return pnApns;
    }

    public void setPnApns(PnApns aps) {
        this.pnApns = aps;
    }

    /**
     * A plain getter with no fallback, unlike getOriginal_live_rate.
     */
    public String getLive_rate() {
        return live_rate;
    }

    public void setLive_rate(String live_rate) {
        this.live_rate = live_rate;
    }

    public PnGcm getPnGcm() {
        return pnGcm;
    }

    public void setPnGcm(PnGcm data) {
        this.pnGcm = data;
    }

    public String getReceiverDisplayname() {
        return receiverDisplayname != null ? receiverDisplayname : "";
    }

    /**
     * Stores "" for null, so getReceiverDisplayname never yields null.
     */
    public void setReceiverDisplayname(String receiverDisplayname) {
        if (receiverDisplayname != null) {
            this.receiverDisplayname = receiverDisplayname;
        } else {
            this.receiverDisplayname = "";
        }
    }

    /**
     * The receiver id and receiver type return null when their keys were absent.
     */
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
        return senderDisplayname != null ? senderDisplayname : "";
    }

    /**
     * A null argument is ignored, so a display name that was already set cannot be cleared through
     * this setter.
     */
    public void setSenderDisplayname(String senderDisplayname) {
        if (senderDisplayname != null) {
            this.senderDisplayname = senderDisplayname;
        }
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

    /**
     * A String returned exactly as stored, as in MessageHistoryResponse.Message.
     */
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

    public String getFree_used() {
        return free_used;
    }

    public void setFree_used(String free_used) {
        this.free_used = free_used;
    }

    public String getPaid_used() {
        return paid_used;
    }

    public void setPaid_used(String paid_used) {
        this.paid_used = paid_used;
    }

    /**
     * These fields follow the methods but are mapped in the same way. session_id and request_time
     * have setters, while is_rateable, is_advisor_info and typing have only getters and are set
     * only by deserialisation.
     */
    @SerializedName("session_id")
    @Expose
    private String session_id;
    @SerializedName("request_time")
    @Expose
    private String request_time;
    /**
     * Primitive ints, so they read 0 when the key is missing.
     */
    @SerializedName("is_rateable")
    @Expose
    private int is_rateable;
    @SerializedName("is_advisor_info")
    @Expose
    private int is_advisor_info;
    /**
     * The "isTyping" flag of a live-chat presence state; null when the message carries none.
     */
    @SerializedName("isTyping")
    @Expose
    private Boolean typing;

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getRequest_time() {
        return request_time;
    }

    public void setRequest_time(String request_time) {
        this.request_time = request_time;
    }

    public int getIs_rateable() {
        return is_rateable;
    }

    public int getIs_advisor_info() {
        return is_advisor_info;
    }

    /**
     * Returns the boxed value, so an if statement on it unboxes and throws a NullPointerException
     * when the key was absent.
     */
    public Boolean getTyping() {
        return typing;
    }

    /**
     * Wrapper that nests Aps under the "aps" key of the APNs payload.
     */
    public static class PnApns {

        @SerializedName("aps")
        @Expose
        private Aps aps;

        @Override
        public String toString() {
            // Inserts Aps.toString without quotes, so a null aps prints as a bare null.
            return "{" +
                    "\"aps\":" + aps +
                    "}";
        }

        public Aps getAps() {
            return aps;
        }

        public void setAps(Aps aps) {
            this.aps = aps;
        }

    }

    /**
     * APNs "aps" dictionary. Its key spellings differ from Data, for example "sender_Id", "type"
     * and "user-wallet" here against "sender-id", "message-type" and "user-wallet" there. Each
     * class must keep the exact keys of its own payload.
     */
    public static class Aps implements Serializable {

        @SerializedName("alert")
        @Expose
        private String alert;
        @SerializedName("appType")
        @Expose
        private String appType;
        /**
         * Boxed Integer, so an absent badge stays null instead of 0. Unboxing it without a check
         * throws a NullPointerException.
         */
        @SerializedName("badge")
        @Expose
        private Integer badge;

        /**
         * The key is sender_Id with a capital I, so a value under a sender_id key does not land
         * here.
         */
        @SerializedName("sender_Id")
        @Expose
        private String senderId;

        /**
         * The receiver display name and receiver id use underscore keys in this class and
         * hyphenated keys in Data.
         */
        @SerializedName("receiver_displayname")
        @Expose
        private String receiver_displayname;

        /**
         * The billing and rate values have plain accessors here, so unlike Payload's own
         * defaulting getters they return null when absent.
         */
        @SerializedName("free_seconds")
        @Expose
        private String free_seconds;

        @SerializedName("paid_seconds")
        @Expose
        private String paid_seconds;

        @SerializedName("live_rate")
        @Expose
        private String live_rate;

        @SerializedName("original_live_rate")
        @Expose
        private String original_live_rate;

        @SerializedName("is_video_request")
        @Expose
        private String is_video_request;


        @SerializedName("sender_displayname")
        @Expose
        private String senderDisplayname;

        @SerializedName("sound")
        @Expose
        private String sound;

        @SerializedName("type")
        @Expose
        private String message_type;

        /**
         * Uses a hyphen, "user-wallet", unlike the other underscore keys in this class.
         */
        @SerializedName("user-wallet")
        @Expose
        private String user_wallet;

        /**
         * Kept as a String; nothing here converts content-available to a number.
         */
        @SerializedName("content-available")
        @Expose
        private String contentavailable;
        @SerializedName("receiver_id")
        @Expose
        private String receiverId;

        public String getUser_wallet() {
            return user_wallet;
        }

        public void setUser_wallet(String user_wallet) {
            this.user_wallet = user_wallet;
        }

        public String getReceiver_displayname() {
            return receiver_displayname;
        }

        public void setReceiver_displayname(String receiver_displayname) {
            this.receiver_displayname = receiver_displayname;
        }

        public String getFree_seconds() {
            return free_seconds;
        }

        public void setFree_seconds(String free_seconds) {
            this.free_seconds = free_seconds;
        }

        public String getPaid_seconds() {
            return paid_seconds;
        }

        public void setPaid_seconds(String paid_seconds) {
            this.paid_seconds = paid_seconds;
        }

        public String getLive_rate() {
            return live_rate;
        }

        public void setLive_rate(String live_rate) {
            this.live_rate = live_rate;
        }

        public String getOriginal_live_rate() {
            return original_live_rate;
        }

        public void setOriginal_live_rate(String original_live_rate) {
            this.original_live_rate = original_live_rate;
        }

        /**
         * The only Aps getter that replaces null, returning "" instead.
         */
        public String getIs_video_request() {
            return (is_video_request != null) ? is_video_request : "";
        }

        public void setIs_video_request(String is_video_request) {
            this.is_video_request = is_video_request;
        }


        /**
         * Lists only alert, appType, badge, sender and sound. Badge is quoted even though it is
         * numeric, and a null badge prints as "null".
         */
        @Override
        public String toString() {
            // Leaves out the billing, rate, receiver, wallet, message type and content-available
            // fields, so this output cannot be used to rebuild a full Aps.
            return "{" +
                    "\"alert\":" + "\"" + alert + "\"" +
                    ", \"appType\":" + "\"" + appType + "\"" +
                    ", \"badge\":" + "\"" + badge + "\"" +
                    ", \"sender_Id\":" + "\"" + senderId + "\"" +
                    ", \"sender_displayname\":" + "\"" + senderDisplayname + "\"" +
                    ", \"sound\":" + "\"" + sound + "\"" +
                    "}";
        }

        public String getAlert() {
            return alert;
        }

        public void setAlert(String alert) {
            this.alert = alert;
        }

        public String getAppType() {
            return appType;
        }

        public void setAppType(String appType) {
            this.appType = appType;
        }

        public Integer getBadge() {
            return badge;
        }

        public void setBadge(Integer badge) {
            this.badge = badge;
        }

        public String getSenderId() {
            return senderId;
        }

        public void setSenderId(String senderId) {
            this.senderId = senderId;
        }

        public String getSenderDisplayname() {
            return senderDisplayname;
        }

        public void setSenderDisplayname(String senderDisplayname) {
            this.senderDisplayname = senderDisplayname;
        }

        public String getSound() {
            return sound;
        }

        public void setSound(String sound) {
            this.sound = sound;
        }

        public String getMessage_type() {
            return message_type;
        }

        public void setMessage_type(String message_type) {
            this.message_type = message_type;
        }

        public String getContentavailable() {
            return contentavailable;
        }

        public void setContentavailable(String contentavailable) {
            this.contentavailable = contentavailable;
        }

        public String getReceiverId() {
            return receiverId;
        }

        public void setReceiverId(String receiverId) {
            this.receiverId = receiverId;
        }
    }

    /**
     * Wrapper that nests Data under the "data" key of the GCM payload.
     */
    public static class PnGcm {

        @SerializedName("data")
        @Expose
        private Data data;

        @Override
        public String toString() {
            return "{" +
                    "\"data\":" + data +
                    "}";
        }

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

    }

    /**
     * GCM "data" map, where most keys are hyphenated. Note that "original-live_rate" mixes a
     * hyphen and an underscore and must be matched exactly.
     */
    public static class Data implements Serializable {

        @SerializedName("alert")
        @Expose
        private String alert;
        @SerializedName("appType")
        @Expose
        private String appType;
        /**
         * A boxed Integer like the Aps badge, so it stays null when the key is absent.
         */
        @SerializedName("badge")
        @Expose
        private Integer badge;

        /**
         * The hyphenated key sender-id, whereas Aps reads sender_Id and Payload reads sender_id.
         */
        @SerializedName("sender-id")
        @Expose
        private String senderId;

        @SerializedName("sound")
        @Expose
        private String sound;
        /**
         * Filled from the key message-type, whereas Aps fills its own message_type field from the
         * key type.
         */
        @SerializedName("message-type")
        @Expose
        private String message_type;
        @SerializedName("content-available")
        @Expose
        private String contentavailable;

        @SerializedName("paid-seconds")
        @Expose
        private String paid_seconds;

        @SerializedName("live-rate")
        @Expose
        private String live_rate;

        @SerializedName("user-wallet")
        @Expose
        private String user_wallet;

        @SerializedName("original-live_rate")
        @Expose
        private String original_live_rate;
        @SerializedName("is-video-request")
        @Expose
        private String is_video_request;

        public String getUser_wallet() {
            return user_wallet;
        }

        public void setUser_wallet(String user_wallet) {
            this.user_wallet = user_wallet;
        }

        @Override
        public String toString() {
            // Prints "sender-Id" with a capital I, while the serialised key is "sender-id". This
            // output therefore does not round-trip through Gson.
            return "{" +
                    "\"alert\":" + "\"" + alert + "\"" +
                    ", \"appType\":" + "\"" + appType + "\"" +
                    ", \"badge\":" + "\"" + badge + "\"" +
                    ", \"sender-Id\":" + "\"" + senderId + "\"" +
                    ", \"sender-displayname\":" + "\"" + senderDisplayname + "\"" +
                    ", \"sound\":" + "\"" + sound + "\"" +
                    "}";
        }

        public String getOriginal_live_rate() {
            return original_live_rate;
        }

        public void setOriginal_live_rate(String original_live_rate) {
            this.original_live_rate = original_live_rate;
        }

        /**
         * These mapped fields are declared after toString but are bound by Gson in the same way as
         * the fields above it.
         */
        @SerializedName("sender-displayname")
        @Expose
        private String senderDisplayname;

        @SerializedName("free-seconds")
        @Expose
        private String free_seconds;

        /**
         * receiver-id and receiver-displayname are hyphenated, unlike the underscore keys Aps uses
         * for the same fields.
         */
        @SerializedName("receiver-id")
        @Expose
        private String receiverId;

        @SerializedName("receiver-displayname")
        @Expose
        private String receiver_displayname;

        public String getMessage_type() {
            return message_type;
        }

        public void setMessage_type(String message_type) {
            this.message_type = message_type;
        }

        public String getReceiver_displayname() {
            return receiver_displayname;
        }

        public void setReceiver_displayname(String receiver_displayname) {
            this.receiver_displayname = receiver_displayname;
        }

        public String getFree_seconds() {
            return free_seconds;
        }

        public void setFree_seconds(String free_seconds) {
            this.free_seconds = free_seconds;
        }

        public String getPaid_seconds() {
            return paid_seconds;
        }

        public void setPaid_seconds(String paid_seconds) {
            this.paid_seconds = paid_seconds;
        }

        public String getLive_rate() {
            return live_rate;
        }

        public void setLive_rate(String live_rate) {
            this.live_rate = live_rate;
        }

        /**
         * The only Data getter with a fallback, returning "" for null.
         */
        public String getIs_video_request() {
            return (is_video_request != null) ? is_video_request : "";
        }

        public void setIs_video_request(String is_video_request) {
            this.is_video_request = is_video_request;
        }

        public String getReceiverId() {
            return receiverId;
        }

        public void setReceiverId(String receiverId) {
            this.receiverId = receiverId;
        }

        public String getAlert() {
            return alert;
        }

        public void setAlert(String alert) {
            this.alert = alert;
        }

        public String getAppType() {
            return appType;
        }

        public void setAppType(String appType) {
            this.appType = appType;
        }

        public Integer getBadge() {
            return badge;
        }

        public void setBadge(Integer badge) {
            this.badge = badge;
        }

        public String getSenderId() {
            return senderId;
        }

        public void setSenderId(String senderId) {
            this.senderId = senderId;
        }

        public String getSenderDisplayname() {
            return senderDisplayname;
        }

        public void setSenderDisplayname(String senderDisplayname) {
            this.senderDisplayname = senderDisplayname;
        }

        public String getSound() {
            return sound;
        }

        public void setSound(String sound) {
            this.sound = sound;
        }

        /**
         * Returns the raw string with no conversion or default, so it is null when the key was
         * absent.
         */
        public String getContentavailable() {
            return contentavailable;
        }

        public void setContentavailable(String contentavailable) {
            this.contentavailable = contentavailable;
        }
    }

}
