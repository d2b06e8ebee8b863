/*
 * A Gson model of one review option and the questions that belong to it.
 */
package com.ixnerio.psychictxtapplication.Object.ReviewMetadata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one review option of the review metadata, with its questions.
 */
public class ReviewOptions {

    /**
     * The list is null if questions is absent.
     */
    @SerializedName("questions")
    @Expose
    private List<Question> mQuestions;

    public List<Question> getQuestions() {
        return mQuestions;
    }

}
