/*
 * A Gson model of the wheel reply. It holds a result flag, a string flag for whether the wheel
 * should spin, and the list of slices, with no logic of its own.
 */
package com.ixnerio.psychictxtapplication.Object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the getWheelItems reply.
 */
public class SpinAwheel {

    @SerializedName("result")
    @Expose
    private String result;
    /**
     * This is a string flag, so callers compare its text rather than a boolean.
     */
    @SerializedName("should_spin_wheel")
    @Expose
    private String should_spin_wheel;
    /**
     * Gson creates an ArrayList for this field; it is null when wheel_items is missing.
     */
    @SerializedName("wheel_items")
    @Expose
    private ArrayList<SpinAWheelItems> wheelItems;

    public String getResult() {
        return result;
    }

    public String getShould_spin_wheel() {
        return should_spin_wheel;
    }

    public ArrayList<SpinAWheelItems> getWheelItems() {
        return wheelItems;
    }

}
