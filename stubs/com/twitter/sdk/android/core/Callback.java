// Stand-in for the Twitter kit (not Twitter's SDK): a call's outcome.
package com.twitter.sdk.android.core;

public abstract class Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
