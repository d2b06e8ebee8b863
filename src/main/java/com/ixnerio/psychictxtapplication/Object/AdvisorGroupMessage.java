/*
 * Gson model for the message part of an advisor-groups reply: the client's selected tags, the
 * advisor groups, the spotlight entries and one promotion. SerializedName maps each field to its
 * snake_case JSON key, and Expose marks it for a Gson instance set to honor that annotation. The
 * lists start as null and stay null when their key is absent, so callers must check before
 * iterating.
 */
package com.ixnerio.psychictxtapplication.Object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AdvisorGroupMessage {

    @SerializedName("client_selected_tags")
    @Expose
    private ArrayList<String> clientSelectedTags = null;
    @SerializedName("advisor_groups")
    @Expose
    private ArrayList<AdvisorGroup> advisorGroups = null;
    @SerializedName("spotlights")
    @Expose
    private ArrayList<SpotLights> spotlights = null;
    @SerializedName("promotion")
    @Expose
    private Promotion promotion;
    public Promotion getPromotion() {
        return promotion;
    }

    public void setPromotion(Promotion promotion) {
        this.promotion = promotion;
    }
    public ArrayList<String> getClientSelectedTags() {
        return clientSelectedTags;
    }

    public void setClientSelectedTags(ArrayList<String> clientSelectedTags) {
        this.clientSelectedTags = clientSelectedTags;
    }

    public ArrayList<AdvisorGroup> getAdvisorGroups() {
        return advisorGroups;
    }

    public void setAdvisorGroups(ArrayList<AdvisorGroup> advisorGroups) {
        this.advisorGroups = advisorGroups;
    }

    public ArrayList<SpotLights> getSpotlights() {
        return spotlights;
    }

    public void setSpotlights(ArrayList<SpotLights> spotlights) {
        this.spotlights = spotlights;
    }
}
