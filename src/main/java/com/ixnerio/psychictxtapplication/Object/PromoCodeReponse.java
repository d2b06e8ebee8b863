/*
 * A Gson model of the result of applying a promo code. Every field keeps the server's value as a
 * raw string, so parsing amounts and hours is left to the callers. Because the object is also
 * written back out as JSON, the @SerializedName keys must stay stable for already stored data to
 * read back. Renaming a Java field alone is harmless.
 */
package com.ixnerio.psychictxtapplication.Object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A promo code's outcome (applyPromocode reply); also kept as JSON in UserSession "promocode".
 */
public class PromoCodeReponse {

    /**
     * Status arrives as text and is not checked here; callers compare it themselves.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("category")
    @Expose
    private String category;
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * Credit and live_credit are separate strings; neither is converted to a number here, so a
     * non-numeric value only fails where a caller parses it.
     */
    @SerializedName("credit")
    @Expose
    private String credit;
    @SerializedName("live_credit")
    @Expose
    private String liveCredit;
    /**
     * The percentage is a string such as "20", not a fraction; it is null when the key is absent.
     */
    @SerializedName("discount_percentage")
    @Expose
    private String discountPercentage;
    /**
     * The hour count is held as received; no expiry moment is computed from it here.
     */
    @SerializedName("expiry_hours")
    @Expose
    private String expiryHours;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * The snake-case Java name makes the accessors getGradient_text and setGradient_text.
     */
    @SerializedName("gradient_text")
    @Expose
    private String gradient_text;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getLiveCredit() {
        return liveCredit;
    }

    public void setLiveCredit(String liveCredit) {
        this.liveCredit = liveCredit;
    }

    public String getDiscountPercentage() {
        return discountPercentage;
    }

    public void setDiscountPercentage(String discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public String getExpiryHours() {
        return expiryHours;
    }

    public void setExpiryHours(String expiryHours) {
        this.expiryHours = expiryHours;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGradient_text() {
        return gradient_text;
    }

    public void setGradient_text(String gradient_text) {
        this.gradient_text = gradient_text;
    }

}
