// Stand-in for the Twitter kit (not Twitter's SDK): a failed call.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {

    public TwitterException(String message) {
        super(message);
    }
}
