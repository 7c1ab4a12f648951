// Stand-in for the Twitter kit (not Twitter's SDK): a signed-in account.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.models.User;

public class TwitterSession {

    public final User user;

    public TwitterSession(User user) {
        this.user = user;
    }
}
