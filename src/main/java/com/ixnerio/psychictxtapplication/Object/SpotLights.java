/*
 * Gson maps one spotlight entry from JSON into this object, keeping advisor id, name and display
 * order as strings read back through getters.
 */
package com.ixnerio.psychictxtapplication.Object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SpotLights  {

    public SpotLights() {
    }

    /**
     * The JSON key is the singular advisor_id, though the field and its accessors use advisor_ids.
     */
    @SerializedName("advisor_id")
    @Expose
    private String advisor_ids;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Kept as text, so comparing two values directly as strings puts "10" before "9".
     */
    @SerializedName("display_order")
    @Expose
    private String display_order;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdvisor_ids() {
        return advisor_ids;
    }

    public void setAdvisor_ids(String advisor_ids) {
        this.advisor_ids = advisor_ids;
    }

    public String getDisplay_order() {
        return display_order;
    }

    public void setDisplay_order(String display_order) {
        this.display_order = display_order;
    }

}
