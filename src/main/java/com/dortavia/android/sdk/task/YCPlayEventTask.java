/*
 * Logs an event name, then forwards it to WappierCoreSDK's trackAction.
 */
package com.dortavia.android.sdk.task;

import android.util.Log;

import com.wappier.sdk.agent.WappierCoreSDK;

public class YCPlayEventTask {

    public static void trackAction(String event){
        Log.i("ycplay","====>event"+event);
        WappierCoreSDK.getInstance().trackAction(event);
    }

}
