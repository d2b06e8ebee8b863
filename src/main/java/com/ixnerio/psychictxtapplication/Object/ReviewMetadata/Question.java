/*
 * A Gson model of one question, its id and text, and the answer options nested under it.
 */
package com.ixnerio.psychictxtapplication.Object.ReviewMetadata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one follow-up question of a review option, with its answer options.
 */
public class Question {

    @SerializedName("question_id")
    @Expose
    private String mQuestionId;
    @SerializedName("question_text")
    @Expose
    private String mQuestionText;
    /**
     * The list is null when question_options is absent, and empty when the server sends an empty
     * array.
     */
    @SerializedName("question_options")
    @Expose
    private List<QuestionOption> mQuestionOptions;

    public String getQuestionId() {
        return mQuestionId;
    }

    public String getQuestionText() {
        return mQuestionText;
    }

    public List<QuestionOption> getQuestionOptions() {
        return mQuestionOptions;
    }

}
