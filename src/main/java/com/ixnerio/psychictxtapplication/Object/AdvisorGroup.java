/*
 * Gson reads one advisor group from the reply through the annotated fields, with "values" going
 * into advisor_ids. The two lists of AdvisorGroupValues have no JSON annotations and stay null
 * until a caller sets them. Getters return the stored lists themselves, so a change made through
 * them changes this object.
 */
package com.ixnerio.psychictxtapplication.Object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One advisor group of the getAdvisorGroups reply: category, status, slug, display order and its
 * advisor ids ("values").
 */
public class AdvisorGroup {

    @SerializedName("category")
    @Expose
    private String category;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("slug")
    @Expose
    private String slug;
    /**
     * Kept as text, and as strings "10" sorts before "2", so a numeric order needs it parsed.
     */
    @SerializedName("display_order")
    @Expose
    private String display_order;
    /**
     * The JSON key "values" fills advisor_ids.
     */
    @SerializedName("values")
    @Expose
    private ArrayList<String> advisor_ids;
    /**
     * The group's advisors, resolved from advisor_ids against the advisor list.
     */
    private ArrayList<AdvisorGroupValues> advisorGroupValues;
    /**
     * The advisors shown in the group's home section.
     */
    private ArrayList<AdvisorGroupValues> advisorGroupValuesforSection;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getDisplay_order() {
        return display_order;
    }

    public void setDisplay_order(String display_order) {
        this.display_order = display_order;
    }

    public ArrayList<String> getAdvisor_ids() {
        return advisor_ids;
    }

    public void setAdvisor_ids(ArrayList<String> advisor_ids) {
        this.advisor_ids = advisor_ids;
    }

    public ArrayList<AdvisorGroupValues> getAdvisorGroupValues() {
        return advisorGroupValues;
    }

    public void setAdvisorGroupValues(ArrayList<AdvisorGroupValues> advisorGroupValues) {
        this.advisorGroupValues = advisorGroupValues;
    }

    public ArrayList<AdvisorGroupValues> getAdvisorGroupValuesforSection() {
        return advisorGroupValuesforSection;
    }

    public void setAdvisorGroupValuesforSection(ArrayList<AdvisorGroupValues> advisorGroupValuesforSection) {
        this.advisorGroupValuesforSection = advisorGroupValuesforSection;
    }

}
