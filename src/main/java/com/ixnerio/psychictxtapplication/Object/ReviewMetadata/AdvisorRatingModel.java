/*
 * A Gson model of a page of advisor reviews. Each entry reuses the shared Review fields and adds
 * the reply flag and the submission id. The list is null when the message key is missing.
 */
package com.ixnerio.psychictxtapplication.Object.ReviewMetadata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixnerio.psychictxtapplication.Object.Review;

import java.util.List;

/**
 * Gson model of the GETREVIEWSFORADVISOR reply: the page of reviews.
 */
public class AdvisorRatingModel {

    @SerializedName("message")
    @Expose
    private List<Message> message;

    public List<Message> getMessage() {
        return message;
    }

    /**
     * One review of the advisor: the review fields plus whether the advisor may reply and the
     * submission id a reply is sent for.
     */
    public static class Message extends Review {

        /**
         * The reply flag is a string, not a boolean; callers must compare its text.
         */
        @SerializedName("can_reply")
        @Expose
        private String canReply;
        @SerializedName("submission_id")
        @Expose
        private String submissionId;

        public String getCanReply() {
            return canReply;
        }

        public String getSubmissionId() {
            return submissionId;
        }

        /**
         * getReplyText only forwards to the inherited getReply_text, so both return the same
         * value.
         */
        public String getReplyText() {
            return getReply_text();
        }
    }

}
