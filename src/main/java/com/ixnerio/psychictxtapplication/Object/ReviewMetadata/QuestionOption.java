/*
 * A Gson model of one answer option, holding its id, its slug and the id of its question.
 */
package com.ixnerio.psychictxtapplication.Object.ReviewMetadata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one answer option of a review question; ReviewDataAsync copies the question's id
 * onto each of its options.
 */
public class QuestionOption {

    @SerializedName("question_option_id")
    @Expose
    private String mQuestionOptionId;
    @SerializedName("slug")
    @Expose
    private String mSlug;
    /**
     * With no getter, this field only carries the value Gson read or setQuestionId wrote. It is
     * null when neither happened.
     */
    @SerializedName("question_id")
    @Expose
    private String mQuestionId;

    public String getQuestionOptionId() {
        return mQuestionOptionId;
    }

    public String getSlug() {
        return mSlug;
    }

    public void setQuestionId(String mQuestionId) {
        this.mQuestionId = mQuestionId;
    }

}
