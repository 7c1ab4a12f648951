// Stand-in for the Twitter kit (not Twitter's SDK), with no network: verifyCredentials answers the
// session's account while it is signed in, else an error.
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

public class AccountService {

    private final TwitterSession session;

    public AccountService(TwitterSession session) {
        this.session = session;
    }

    /** The call is made by enqueue. */
    public AccountService verifyCredentials(Boolean includeEntities, Boolean skipStatus, Boolean includeEmail) {
        return this;
    }

    public void enqueue(Callback<User> callback) {
        if (session != null && session == TwitterCore.getInstance().getActiveSession()) {
            callback.success(new Result<>(session.user));
        } else {
            callback.failure(new TwitterException("nobody is signed in"));
        }
    }
}
