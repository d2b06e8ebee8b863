/*
 * A Gson model of the list of review options returned under message.
 */
package com.ixnerio.psychictxtapplication.Object.ReviewMetadata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the getReviewMetadata reply: the review options, one per rating value.
 */
public class RatingMetaData {

    /**
     * Message here is the type of this package, not the nested AdvisorRatingModel.Message.
     */
    @SerializedName("message")
    @Expose
    private List<Message> mMessage;

    public List<Message> getMessage() {
        return mMessage;
    }

}
