/*
 * Gson turns the login reply into this read-only tree: a top-level result, message and type, one
 * nested User record, and a list of tag strings. User is a static nested class, so Gson can build
 * it without an enclosing LoginResponse. result is a primitive int and reads 0 when missing. Every
 * other value is an object or string that stays null when its key is absent from the reply.
 */
package com.ixnerio.psychictxtapplication.Object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the login reply: result, type ("client" or "advisor"), the user record and the
 * client's selected tags.
 */
public class LoginResponse {

    @SerializedName("result")
    @Expose
    private int result;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * Null when the reply carries no "user" object.
     */
    @SerializedName("user")
    @Expose
    private User user;
    /**
     * Built from a JSON array of strings. It is null when the key is absent, and the getter
     * returns the deserialized list itself, not a copy.
     */
    @SerializedName("client_selected_tags")
    @Expose
    private List<String> client_selected_tags;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }

    public User getUser() {
        return user;
    }

    public List<String> getClient_selected_tags() {
        return client_selected_tags;
    }

    /**
     * The logged-in user's record; advisors also get profilePicture, show_pay and status.
     */
    public static class User {

        /**
         * Every User field is a string, counts and flags included (totalOrders, isenabled,
         * has_made_inapp_purchase), so parse them before comparing numerically.
         */
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("email")
        @Expose
        private String email;
        @SerializedName("dob")
        @Expose
        private String dob;
        @SerializedName("username")
        @Expose
        private String username;
        /**
         * Keys mix camelCase, such as totalOrders and profilePicture, with snake_case. Each
         * annotation must match the reply exactly or its field stays null.
         */
        @SerializedName("totalOrders")
        @Expose
        private String totalOrders;
        @SerializedName("email_subscription")
        @Expose
        private String email_subscription;
        @SerializedName("gender")
        @Expose
        private String gender;
        @SerializedName("super_advisor")
        @Expose
        private String super_advisor;
        /**
         * subscription_type, privileged_subscription and subscription_availability use the same
         * keys as GetMyCreditsResponse. The values here are fixed at deserialization and are never
         * refreshed by this object.
         */
        @SerializedName("subscription_type")
        @Expose
        private String subscription_type;
        @SerializedName("subscription_device")
        @Expose
        private String subscription_device;
        @SerializedName("privileged_subscription")
        @Expose
        private String privileged_subscription;
        @SerializedName("subscription_availability")
        @Expose
        private String subscription_availability;
        @SerializedName("is_test_client")
        @Expose
        private String is_test_client;
        @SerializedName("isenabled")
        @Expose
        private String isenabled;
        @SerializedName("has_made_inapp_purchase")
        @Expose
        private String has_made_inapp_purchase;
        /**
         * paid_credit and free_credit use the same keys as the getCredits reply and hold the
         * values as strings.
         */
        @SerializedName("paid_credit")
        @Expose
        private String paid_credit;
        @SerializedName("free_credit")
        @Expose
        private String free_credit;
        /**
         * Uses the same JSON key as the live_chat_deep_link field of AdvisorInfo.
         */
        @SerializedName("live_chat_deep_link")
        @Expose
        private String live_chat_deep_link;
        @SerializedName("profilePicture")
        @Expose
        private String profilePicture;
        @SerializedName("show_pay")
        @Expose
        private String show_pay;
        @SerializedName("status")
        @Expose
        private String status;

        public String getId() {
            return id;
        }

        public String getEmail() {
            return email;
        }

        public String getDob() {
            return dob;
        }

        public String getUsername() {
            return username;
        }

        public String getTotalOrders() {
            return totalOrders;
        }

        public String getEmail_subscription() {
            return email_subscription;
        }

        public String getGender() {
            return gender;
        }

        public String getSuper_advisor() {
            return super_advisor;
        }

        public String getSubscription_type() {
            return subscription_type;
        }

        public String getSubscription_device() {
            return subscription_device;
        }

        public String getPrivileged_subscription() {
            return privileged_subscription;
        }

        public String getSubscription_availability() {
            return subscription_availability;
        }

        public String getIs_test_client() {
            return is_test_client;
        }

        public String getIsenabled() {
            return isenabled;
        }

        public String getHas_made_inapp_purchase() {
            return has_made_inapp_purchase;
        }

        public String getPaid_credit() {
            return paid_credit;
        }

        public String getFree_credit() {
            return free_credit;
        }

        public String getLive_chat_deep_link() {
            return live_chat_deep_link;
        }

        public String getProfilePicture() {
            return profilePicture;
        }

        public String getShow_pay() {
            return show_pay;
        }

        public String getStatus() {
            return status;
        }
    }

}
