// Stand-in for the Twitter kit (not Twitter's SDK): the login button, which the app names only as
// a lock.
package com.twitter.sdk.android.core.identity;

public class TwitterLoginButton {
}
