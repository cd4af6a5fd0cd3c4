/*
 * Read-only item listing from JSON: display price, price in micros with its currency code, type,
 * title, description and product ID.
 */
package com.fenmero.meadowlark2.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BillingItemInfo {
    @JsonProperty("price")
    private String price;

    /**
     * Micros are millionths of the currency unit, so 4990000 means 4.99; it is held as a long
     * integer rather than a float.
     */
    @JsonProperty("price_amount_micros")
    private long priceAmountMicros;

    @JsonProperty("price_currency_code")
    private String priceCurrencyCode;

    @JsonProperty("type")
    private String type;

    @JsonProperty("description")
    private String description;

    @JsonProperty("title")
    private String title;

    @JsonProperty("productId")
    private String productId;

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
