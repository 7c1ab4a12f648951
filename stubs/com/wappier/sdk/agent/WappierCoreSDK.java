// Stand-in for Wappier's SDK (not Wappier's): it logs each call with its arguments.
package com.wappier.sdk.agent;

import android.content.Context;
import android.util.Log;

import com.wappier.sdk.log.LogLevel;

/**
 * Holds one shared instance, made when the class loads, which getInstance returns; no call keeps
 * any other state.
 */
public class WappierCoreSDK {

    private static final String TAG = "Wappier";
    private static final WappierCoreSDK instance = new WappierCoreSDK();

    public static void init(Context context, LogLevel logLevel) {
        Log.i(TAG, "init " + context.getPackageName() + " " + logLevel);
    }

    public static WappierCoreSDK getInstance() {
        return instance;
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }

    public void onPause() {
        Log.i(TAG, "onPause");
    }

    public void trackAction(String action) {
        Log.i(TAG, "trackAction " + action);
    }

    public void trackPurchase(double amount, String currency, String orderId, String sku, String token, String type) {
        Log.i(TAG, "trackPurchase " + amount + " " + currency + " " + orderId + " " + sku + " " + token + " " + type);
    }
}
