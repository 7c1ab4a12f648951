// Stand-in for Google Play's billing service (not Google Play): it knows the products it is given
// and sells nothing: a buy request is answered as cancelled by the user and it owns no purchase.
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GooglePlayBilling extends IInAppBillingService.Stub {

    static final int RESULT_OK = 0;
    static final int RESULT_USER_CANCELED = 1;
    static final int RESULT_BILLING_UNAVAILABLE = 3;
    static final int RESULT_ITEM_NOT_OWNED = 8;
    private final Map<String, String> products = new HashMap<>();

    public GooglePlayBilling addProduct(String sku, long priceMicros, String currency) {
        products.put(sku, "{\"productId\":\"" + sku + "\",\"type\":\"inapp\",\"price_amount_micros\":"
                + priceMicros + ",\"price_currency_code\":\"" + currency + "\"}");
        return this;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (products.containsKey(sku)) details.add(products.get(sku));
        }
        Bundle answer = response(RESULT_OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        return response(RESULT_USER_CANCELED);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        return owned(new ArrayList<>(), new ArrayList<>());
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        // In this stub every token answers 8 (item not owned) and nothing is consumed; the real
        // service consumes an owned purchase and answers 0.
        return RESULT_ITEM_NOT_OWNED;
    }

    /** The purchases owned: their purchase JSON and signatures. */
    protected static Bundle owned(ArrayList<String> purchaseData, ArrayList<String> signatures) {
        Bundle answer = response(RESULT_OK);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchaseData);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    protected static Bundle response(int code) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", code);
        return answer;
    }
}
