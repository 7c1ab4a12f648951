// Stand-in for the Twitter kit (not Twitter's SDK): an account's fields.
package com.twitter.sdk.android.core.models;

public class User {

    private final long id;
    public final String name;
    public final String profileImageUrl;

    public User(long id, String name, String profileImageUrl) {
        this.id = id;
        this.name = name;
        this.profileImageUrl = profileImageUrl;
    }

    public long getId() {
        return id;
    }
}
