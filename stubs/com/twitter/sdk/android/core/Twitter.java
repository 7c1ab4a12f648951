// Stand-in for the Twitter kit (not Twitter's SDK): its initialisation, which only logs.
package com.twitter.sdk.android.core;

import android.content.Context;
import android.util.Log;

public class Twitter {

    public static void initialize(Context context) {
        Log.i("Twitter", "initialize " + context.getPackageName());
    }
}
