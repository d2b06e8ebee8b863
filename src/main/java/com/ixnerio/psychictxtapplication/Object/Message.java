/*
 * Holds one chat message as plain fields, with no logic beyond assignment. Four constructors take
 * 19, 20, 21 and 22 arguments and share the same first seventeen. They differ in which trailing
 * values they fill: is_rateable, sid, response_time, is_advisor_info and the two pending fields.
 * Whichever constructor built an object decides which of these are set, and the rest keep Java's
 * defaults of null or 0. The getters and setters read and write the fields directly with no
 * checks. time is reachable only through its setter because no constructor takes it.
 */
package com.ixnerio.psychictxtapplication.Object;

/**
 * A chat message as shown in the lists and kept in the local database.
 */
public class Message {

    /**
     * Server message id.
     */
    private int id;
    /**
     * Sender and receiver ids are kept as text, unlike the int id of the message itself.
     */
    private String sender_id;
    private String sender_display_name;
    /**
     * Spelled reciever in the field, the constructor parameters and the accessors (getReciever_id
     * and so on), so any code that refers to these members by name must use that spelling.
     */
    private String reciever_id;
    private String reciever_display_name;
    private String text;
    private String date;
    /**
     * A plain int with no range check; a constructor or setStatus stores whatever value it is
     * given.
     */
    private int status;
    /**
     * Video, photo or audio url of the message.
     */
    private String url;
    /**
     * Message type, e.g. "text", "photo", "audio", "info", "live_text".
     */
    private String type;
    /**
     * Sender and receiver types are free text, and nothing in this class restricts their values.
     */
    private String sender_type;
    private String reciever_type;
    private String review_status;
    private String message_review_id;
    /**
     * Conversation key: the sum of the receiver and sender ids, as text.
     */
    private String chat_id;
    /**
     * Date of birth and gender are stored as raw strings, with no parsing or validation.
     */
    private String dob;
    private String gender;
    /**
     * Only the 19- and 21-argument constructors or setIs_rateable fill this, so an object from the
     * 20- or 22-argument constructor reads 0 here.
     */
    private int is_rateable;
    /**
     * Local sequence number used to order the stored messages.
     */
    private int sid;
    /**
     * Left null by the 19-argument constructor; the other three constructors set it.
     */
    private String response_time;
    /**
     * An int flag that the 19-argument constructor leaves at 0.
     */
    private int is_advisor_info;
    /**
     * Kept as text rather than a number, so a caller must parse it before counting. Only the
     * 22-argument constructor or the setter fills it; otherwise it is null.
     */
    private String pending_messages_count;
    private String pending_timer_date;
    /**
     * Duration text shown on an audio message; not stored.
     */
    private String time;

    /**
     * Every field starts at null or 0 until setters fill it.
     */
    public Message() {
    }

    /**
     * A message as built for the list; it has no response time or advisor-info flag.
     */
    public Message(
            int id, String sender_id, String sender_display_name, String reciever_id,
            String reciever_display_name, String text, String date, int status, String url,
            String type, String sender_type, String reciever_type, String review_status,
            String message_review_id, String chat_id, String dob, String gender,
            int is_rateable, int sid) {
        // Each argument is copied straight into the field of the same name with no validation, so
        // a null string argument is stored as null.
        this.id = id;
        this.sender_id = sender_id;
        this.sender_display_name = sender_display_name;
        this.reciever_id = reciever_id;
        this.reciever_display_name = reciever_display_name;
        this.text = text;
        this.date = date;
        this.status = status;
        this.url = url;
        this.type = type;
        this.sender_type = sender_type;
        this.reciever_type = reciever_type;
        this.review_status = review_status;
        this.message_review_id = message_review_id;
        this.chat_id = chat_id;
        this.dob = dob;
        this.gender = gender;
        this.is_rateable = is_rateable;
        this.sid = sid;
    }

    /**
     * A message from a history page, with its response time and advisor-info flag.
     */
    public Message(
            int id, String sender_id, String sender_display_name, String reciever_id,
            String reciever_display_name, String text, String date, int status, String url,
            String type, String sender_type, String reciever_type, String review_status,
            String message_review_id, String chat_id, String dob, String gender, int sid,
            String response_time, int is_advisor_info) {
        // This constructor takes no is_rateable argument, so an object built by it reads 0 from
        // getIs_rateable.
        this.id = id;
        this.sender_id = sender_id;
        this.sender_display_name = sender_display_name;
        this.reciever_id = reciever_id;
        this.reciever_display_name = reciever_display_name;
        this.text = text;
        this.date = date;
        this.status = status;
        this.url = url;
        this.type = type;
        this.sender_type = sender_type;
        this.reciever_type = reciever_type;
        this.review_status = review_status;
        this.message_review_id = message_review_id;
        this.chat_id = chat_id;
        this.dob = dob;
        this.gender = gender;
        // Here sid comes directly after gender, whereas the 19- and 21-argument constructors take
        // is_rateable before it.
        this.sid = sid;
        // In this constructor's argument list response_time comes before is_advisor_info, which is
        // the reverse of the 21-argument constructor.
        this.response_time = response_time;
        this.is_advisor_info = is_advisor_info;
    }

    /**
     * A live-chat history message, with rateable and advisor-info flags and its response time.
     */
    public Message(
            int id, String sender_id, String sender_display_name, String reciever_id,
            String reciever_display_name, String text, String date, int status, String url,
            String type, String sender_type, String reciever_type, String review_status,
            String message_review_id, String chat_id, String dob, String gender,
            int is_rateable, int sid, int is_advisor_info, String response_time) {
        // Java tells this constructor from the 20-argument one only by the argument count, since
        // the leading seventeen parameters are identical.
        this.id = id;
        this.sender_id = sender_id;
        this.sender_display_name = sender_display_name;
        this.reciever_id = reciever_id;
        this.reciever_display_name = reciever_display_name;
        this.text = text;
        this.date = date;
        this.status = status;
        this.url = url;
        this.type = type;
        this.sender_type = sender_type;
        this.reciever_type = reciever_type;
        this.review_status = review_status;
        this.message_review_id = message_review_id;
        this.chat_id = chat_id;
        this.dob = dob;
        this.gender = gender;
        this.is_rateable = is_rateable;
        this.sid = sid;
        // Here the advisor-info flag is taken before the response time, so a caller switching from
        // the 20-argument constructor must swap those two arguments.
        this.is_advisor_info = is_advisor_info;
        this.response_time = response_time;
    }

    /**
     * A chat head, with the pending message count and the pending timer date of its conversation.
     */
    public Message(
            int id, String sender_id, String sender_display_name, String reciever_id,
            String reciever_display_name, String text, String date, int status, String url,
            String type, String sender_type, String reciever_type, String review_status,
            String message_review_id, String chat_id, String dob, String gender, int sid,
            String response_time, int is_advisor_info, String pending_messages_count,
            String pending_timer_date) {
        // Takes the same leading twenty arguments as the 20-argument constructor plus the two
        // pending values, so is_rateable stays 0 here too.
        this.id = id;
        this.sender_id = sender_id;
        this.sender_display_name = sender_display_name;
        this.reciever_id = reciever_id;
        this.reciever_display_name = reciever_display_name;
        this.text = text;
        this.date = date;
        this.status = status;
        this.url = url;
        this.type = type;
        this.sender_type = sender_type;
        this.reciever_type = reciever_type;
        this.review_status = review_status;
        this.message_review_id = message_review_id;
        this.chat_id = chat_id;
        this.dob = dob;
        this.gender = gender;
        this.sid = sid;
        this.response_time = response_time;
        this.is_advisor_info = is_advisor_info;
        // Both pending values are stored exactly as passed, including null.
        this.pending_messages_count = pending_messages_count;
        this.pending_timer_date = pending_timer_date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSender_id() {
        return sender_id;
    }

    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }

    public String getSender_display_name() {
        return sender_display_name;
    }

    public void setSender_display_name(String sender_display_name) {
        this.sender_display_name = sender_display_name;
    }

    public String getReciever_id() {
        return reciever_id;
    }

    public void setReciever_id(String reciever_id) {
        this.reciever_id = reciever_id;
    }

    public String getReciever_display_name() {
        return reciever_display_name;
    }

    public void setReciever_display_name(String reciever_display_name) {
        this.reciever_display_name = reciever_display_name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSender_type() {
        return sender_type;
    }

    public void setSender_type(String sender_type) {
        this.sender_type = sender_type;
    }

    public String getReciever_type() {
        return reciever_type;
    }

    public void setReciever_type(String reciever_type) {
        this.reciever_type = reciever_type;
    }

    public String getReview_status() {
        return review_status;
    }

    public void setReview_status(String review_status) {
        this.review_status = review_status;
    }

    public String getMessage_review_id() {
        return message_review_id;
    }

    public void setMessage_review_id(String message_review_id) {
        this.message_review_id = message_review_id;
    }

    public String getChat_id() {
        return chat_id;
    }

    public void setChat_id(String chat_id) {
        this.chat_id = chat_id;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getIs_rateable() {
        return is_rateable;
    }

    public void setIs_rateable(int is_rateable) {
        this.is_rateable = is_rateable;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getResponse_time() {
        return response_time;
    }

    public void setResponse_time(String response_time) {
        this.response_time = response_time;
    }

    public int getIs_advisor_info() {
        return is_advisor_info;
    }

    public void setIs_advisor_info(int is_advisor_info) {
        this.is_advisor_info = is_advisor_info;
    }

    public String getPending_messages_count() {
        return pending_messages_count;
    }

    public void setPending_messages_count(String pending_messages_count) {
        this.pending_messages_count = pending_messages_count;
    }

    public String getPending_timer_date() {
        return pending_timer_date;
    }

    public void setPending_timer_date(String pending_timer_date) {
        this.pending_timer_date = pending_timer_date;
    }

    /**
     * Null unless setTime was called, since no constructor assigns time.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
