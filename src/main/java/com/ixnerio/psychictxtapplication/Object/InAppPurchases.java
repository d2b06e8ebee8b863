/*
 * The outer class holds no data of its own and only encloses the nested Message model. Message has
 * getters and no setters, so Gson fills it straight from the reply. Every value except is_selected
 * is a string.
 */
package com.ixnerio.psychictxtapplication.Object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Holder of the in-app product model.
 */
public class InAppPurchases {

    /**
     * One credit or subscription product.
     */
    public static class Message {

        /**
         * Filled from the JSON key product_id_android. Renaming the field keeps parsing unchanged;
         * changing the annotation string changes which key fills it.
         */
        @SerializedName("product_id_android")
        @Expose
        private String productId;
        @SerializedName("product_type")
        @Expose
        private String productType;
        @SerializedName("credits")
        @Expose
        private String credits;
        @SerializedName("minutes")
        @Expose
        private String minutes;
        @SerializedName("price")
        @Expose
        private String price;
        @SerializedName("description")
        @Expose
        private String description;
        /**
         * Set on the product to show as chosen.
         */
        @SerializedName("is_selected")
        @Expose
        private boolean is_selected;

        public String getProductId() {
            return productId;
        }

        public String getProductType() {
            return productType;
        }

        public String getCredits() {
            return credits;
        }

        public String getMinutes() {
            return minutes;
        }

        public String getPrice() {
            return price;
        }

        public String getDescription() {
            return description;
        }

        public boolean getIs_selected() {
            return is_selected;
        }
    }

}
