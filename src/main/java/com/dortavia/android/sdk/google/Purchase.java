/*
 * Parses the purchase JSON once, so the constructor throws JSONException for text that is not an
 * object. Getters read the parsed fields with optString, which gives an empty string for a missing
 * field.
 */
package com.dortavia.android.sdk.google;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Google Play purchase: its purchase JSON and the signature Google Play gave it.
 */
public class Purchase {

    /**
     * Kept as received beside the parsed copy, so getOriginalJson returns the exact text Play
     * sent.
     */
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getToken() {
        return json.optString("purchaseToken");
    }

    public String getDeveloperPayload() {
        return json.optString("developerPayload");
    }

    public String getSignature() {
        return signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
