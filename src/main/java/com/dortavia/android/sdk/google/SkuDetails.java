/*
 * Parses a product-details JSON object once. Getters read fields with opt methods, which give an
 * empty string or 0 for a missing field.
 */
package com.dortavia.android.sdk.google;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details from Google Play.
 */
public class SkuDetails {

    private final JSONObject json;

    public SkuDetails(String json) throws JSONException {
        this.json = new JSONObject(json);
    }

    String getSku() {
        return json.optString("productId");
    }

    /**
     * Micro-units: 990000 means 0.99 of the currency from getPriceCurrencyCode.
     */
    public long getPriceAmountMicros() {
        return json.optLong("price_amount_micros");
    }

    public String getPriceCurrencyCode() {
        return json.optString("price_currency_code");
    }
}
