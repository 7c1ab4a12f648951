// Stand-in for Baidu's game statistics SDK (not Baidu's): it logs each call with its arguments.
package com.baidu.mtjstatsdk.game;

import android.content.Context;
import android.util.Log;

public class BDGameSDK {

    private static final String TAG = "BaiduStat";

    public static void setOn(Context context, int type, String appKey) {
        Log.i(TAG, "setOn " + type + " " + appKey);
    }

    public static void initGame(Context context, String appKey) {
        Log.i(TAG, "initGame " + appKey);
    }

    public static void setAccount(Context context, String account, String appKey) {
        Log.i(TAG, "setAccount " + account + " " + appKey);
    }
}
