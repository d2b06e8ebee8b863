/*
 * A Gson model of one wheel slice, with all values as strings. Reading chances, values and promo
 * details as numbers or types is left to the callers. Each field has a plain getter and setter.
 */
package com.ixnerio.psychictxtapplication.Object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One slice of the prize wheel.
 */
public class SpinAWheelItems {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * The value's meaning depends on type; it is passed on as received.
     */
    @SerializedName("value")
    @Expose
    private String value;
    /**
     * The chance is a string percentage per slice. Nothing here checks that the slices sum to 100
     * or draws a slice by weight.
     */
    @SerializedName("chance_percentage")
    @Expose
    private String chancePercentage;
    /**
     * The promo code, its type and its discount_percentage are only meaningful for promo slices
     * and are otherwise likely absent, which gives null.
     */
    @SerializedName("promocode")
    @Expose
    private String promocode;
    @SerializedName("promocode_type")
    @Expose
    private String promocode_type;
    @SerializedName("discount_percentage")
    @Expose
    private String discount_percentage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getChancePercentage() {
        return chancePercentage;
    }

    public void setChancePercentage(String chancePercentage) {
        this.chancePercentage = chancePercentage;
    }

    public String getPromocode() {
        return promocode;
    }

    public void setPromocode(String promocode) {
        this.promocode = promocode;
    }

    public String getPromocode_type() {
        return promocode_type;
    }

    public void setPromocode_type(String promocode_type) {
        this.promocode_type = promocode_type;
    }

    public String getDiscount_percentage() {
        return discount_percentage;
    }

    public void setDiscount_percentage(String discount_percentage) {
        this.discount_percentage = discount_percentage;
    }

}
