/*
 * Gson-mapped review option. It holds the option's id, title and value, an icon code, and nested
 * lists of Clickable and Question entries, each bound to a snake_case JSON key. The getters and
 * setters only store and return references, so a caller shares any list it passes in or gets back.
 */
package com.ixnerio.psychictxtapplication.Object.ReviewMetadata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Message {

    /**
     * Stays null rather than empty when the JSON has no "clickables" key, so callers must
     * null-check before iterating. The same holds for mQuestions.
     */
    @SerializedName("clickables")
    private List<Clickable> mClickables = null;
    @SerializedName("option_id")
    private String mOptionId;
    @SerializedName("option_title")
    private String mOptionTitle;
    @SerializedName("option_value")
    private String mOptionValue;
    @SerializedName("questions")
    private List<Question> mQuestions;

    @SerializedName("icon_code")
    private String iconCode;

    public List<Clickable> getClickables() {
        return mClickables;
    }

    public void setClickables(List<Clickable> clickable) {
        mClickables = clickable;
    }

    public String getOptionId() {
        return mOptionId;
    }

    public void setOptionId(String optionId) {
        mOptionId = optionId;
    }

    public String getOptionTitle() {
        return mOptionTitle;
    }

    public void setOptionTitle(String optionTitle) {
        mOptionTitle = optionTitle;
    }

    public String getOptionValue() {
        return mOptionValue;
    }

    public void setOptionValue(String optionValue) {
        mOptionValue = optionValue;
    }

    public List<Question> getQuestions() {
        return mQuestions;
    }

    public void setQuestions(List<Question> questions) {
        mQuestions = questions;
    }

    public String getIconCode() {
        return iconCode;
    }

    public void setIconCode(String iconCode) {
        this.iconCode = iconCode;
    }
}
