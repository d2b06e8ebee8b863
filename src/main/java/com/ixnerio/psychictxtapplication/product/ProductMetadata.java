/*
 * Holds one product's display and purchase data as plain mutable fields with getters and setters,
 * with no validation and no derived values.
 */
package com.ixnerio.psychictxtapplication.product;

import java.math.BigDecimal;

public class ProductMetadata {
    private String price;
    private String currency;
    /**
     * This is kept next to the string price with no link between them, since each setter writes
     * only its own field; callers must set both to keep them in agreement.
     */
    private BigDecimal decimalPrice;
    private String details;
    /**
     * The coin count is held as text, like the price, so any conversion to a number happens in the
     * caller.
     */
    private String numberOfCoins;
    private String itemSku;

    public String getNumberOfCoins() {
        return numberOfCoins;
    }

    public void setNumberOfCoins(String numberOfCoins) {
        this.numberOfCoins = numberOfCoins;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public BigDecimal getDecimalPrice() {
        return decimalPrice;
    }

    public void setDecimalPrice(BigDecimal decimalPrice) {
        this.decimalPrice = decimalPrice;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getItemSku() {
        return itemSku;
    }

    public void setItemSku(String itemSku) {
        this.itemSku = itemSku;
    }
}
