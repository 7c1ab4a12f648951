/*
 * Starts the Twitter SDK by passing the context to Twitter.initialize.
 */
package com.dortavia.android.sdk.task;

import android.content.Context;

import com.twitter.sdk.android.core.Twitter;

public class TwitterUtils {

    public static void twitterInit(Context context) {
        Twitter.initialize(context);
    }
}
