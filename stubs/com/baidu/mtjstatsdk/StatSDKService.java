// Stand-in for Baidu's statistics SDK (not Baidu's): it logs each call with its arguments.
package com.baidu.mtjstatsdk;

import android.content.Context;
import android.util.Log;

/**
 * Nothing reaches Baidu's statistics service, unlike the real SDK; LoginTest reads these log lines
 * back.
 */
public class StatSDKService {

    private static final String TAG = "BaiduStat";

    public static void setAppChannel(Context context, String channel, boolean withCrash, String appKey) {
        Log.i(TAG, "setAppChannel " + channel + " " + withCrash + " " + appKey);
    }

    public static void setDebugOn(boolean debugOn, String appKey) {
        Log.i(TAG, "setDebugOn " + debugOn + " " + appKey);
    }

    public static void setAppVersionName(String versionName, String appKey) {
        Log.i(TAG, "setAppVersionName " + versionName + " " + appKey);
    }

    public static void onResume(Context context, String appKey) {
        Log.i(TAG, "onResume " + context.getClass().getSimpleName() + " " + appKey);
    }

    public static void onPause(Context context, String appKey) {
        Log.i(TAG, "onPause " + context.getClass().getSimpleName() + " " + appKey);
    }

    public static void onEvent(Context context, String eventId, String label, String appKey) {
        Log.i(TAG, "onEvent " + eventId + " " + label + " " + appKey);
    }
}
