/*
 * Mutable holder built through setters rather than JSON, with one setter per field and every value
 * kept as a string. Only product_type can be read back through a getter; the other fields have no
 * accessor in this class.
 */
package com.ixnerio.psychictxtapplication.Object;

/**
 * A credit or subscription product as listed by the server.
 */
public class InAppPurchaseServer {

    private String id;
    /**
     * productId and product_id_validate are set independently, and nothing here keeps them equal.
     */
    private String productId;
    private String credits;
    /**
     * price and product_price_server are separate strings, and neither is derived from the other
     * here.
     */
    private String price;
    private String description;
    private String product_type;
    private String product_price_server;
    private String product_id_validate;
    private String sub_name;
    private String minutes;
    private String subscription_type;

    public void setId(String id) {
        this.id = id;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getProduct_type() {
        return product_type;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    public void setProduct_price_server(String product_price_server) {
        this.product_price_server = product_price_server;
    }

    public void setProduct_id_validate(String product_id_validate) {
        this.product_id_validate = product_id_validate;
    }

    public void setSub_name(String sub_name) {
        this.sub_name = sub_name;
    }

    public void setMinutes(String minutes) {
        this.minutes = minutes;
    }

    public void setSubscription_type(String subscription_type) {
        this.subscription_type = subscription_type;
    }

}
