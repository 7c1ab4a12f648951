// Stand-in for Facebook's sign-in (not Facebook's SDK): the signed-in account, as the stand-in
// sign-in screen returned it (extras id, name, picture and, optionally, friends as a JSON array of
// {"id", "games": [...]}).
package com.facebook;

import android.content.Intent;

public class AccessToken {

    private static AccessToken current;
    final Intent account;

    public AccessToken(Intent account) {
        this.account = account;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }
}
