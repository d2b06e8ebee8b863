/*
 * Pairs a question option's id and slug with the id of the question it belongs to and an int
 * position. Only the first two fields carry @SerializedName; Gson maps question_id and position by
 * their field names as written.
 */
package com.ixnerio.psychictxtapplication.Object.ReviewMetadata;

import com.google.gson.annotations.SerializedName;

public class QuestionOptionExtended {
    @SerializedName("question_option_id")
    private String mQuestionOptionId;
    @SerializedName("slug")
    private String mSlug;
    private String question_id;
    /**
     * A primitive int, so it is 0 both when it was never set and when it was deliberately set to
     * the first position.
     */
    private int position;

    /**
     * Leaves position at 0. An option built this way therefore reads the same as one placed
     * explicitly at position 0 by the four-argument constructor.
     */
    public QuestionOptionExtended(String mQuestionOptionId, String mSlug, String question_id) {
        this.mQuestionOptionId = mQuestionOptionId;
        this.mSlug = mSlug;
        this.question_id = question_id;
    }

    public QuestionOptionExtended(String mQuestionOptionId, String mSlug, String question_id, int position) {
        this.mQuestionOptionId = mQuestionOptionId;
        this.mSlug = mSlug;
        this.question_id = question_id;
        this.position = position;
    }

    public String getQuestionOptionId() {
        return mQuestionOptionId;
    }

    public void setQuestionOptionId(String mQuestionOptionId) {
        this.mQuestionOptionId = mQuestionOptionId;
    }

    public String getSlug() {
        return mSlug;
    }

    public void setSlug(String mSlug) {
        this.mSlug = mSlug;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
