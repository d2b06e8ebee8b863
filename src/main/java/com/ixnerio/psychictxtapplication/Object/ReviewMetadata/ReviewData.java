/*
 * Gson-mapped response wrapper. It holds an Integer result code and a list of ReviewOptions under
 * the "message" key, plus a map from string keys to ReviewOptions lists that callers fill through
 * its setter.
 */
package com.ixnerio.psychictxtapplication.Object.ReviewMetadata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReviewData {

    /**
     * Has no Gson annotations, unlike the two fields below. It is null until setReviewOptions_map
     * stores a map.
     */
    private HashMap<String, ArrayList<ReviewOptions>> ReviewOptions_map;

    /**
     * Boxed Integer, so it is null when the key is absent. Comparing it with an int unboxes it and
     * throws NullPointerException in that case.
     */
    @SerializedName("result")
    @Expose
    private Integer result;
    @SerializedName("message")
    @Expose
    private List<ReviewOptions> message = null;

    public HashMap<String, ArrayList<ReviewOptions>> getReviewOptions_map() {
        return ReviewOptions_map;
    }

    public void setReviewOptions_map(HashMap<String, ArrayList<ReviewOptions>> reviewOptions_map) {
        ReviewOptions_map = reviewOptions_map;
    }

    public Integer getResult() {
        return result;
    }

    public void setResult(Integer result) {
        this.result = result;
    }

    public List<ReviewOptions> getMessage() {
        return message;
    }

    public void setMessage(List<ReviewOptions> message) {
        this.message = message;
    }

}
