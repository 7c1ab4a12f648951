/*
 * Keeps the signed-in YCUser as one string entry in a private preferences store, and saves, reads
 * and clears it through DortaviaPreferences.
 */
package com.dortavia.android.sdk.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dortavia.android.sdk.preferences.DortaviaPreferences;

public class YCPlayLoginUtils {

    private final static String userTag = "ycplay_user";

    public static boolean isLogin(Context context) {
        YCUser user = getUser(context);
        // A stored user without a userId counts as logged out, so signWithUI still shows the login
        // screen for it.
        return user != null && !TextUtils.isEmpty(user.getUserId());
    }

    public static void loginOut(Context context) {
        DortaviaPreferences dortaviaPreferences = new DortaviaPreferences(context,
                userTag,
                Context.MODE_PRIVATE);
        // Clears every key in this store, not only the user entry.
        dortaviaPreferences.edit().clear().apply();
    }

    public static void saveUser(Context context, YCUser user) {
        DortaviaPreferences dortaviaPreferences = new DortaviaPreferences(context,
                userTag,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = dortaviaPreferences.edit();
        editor.putString(userTag, user.toString());
        editor.apply();
    }

    public static YCUser getUser(Context context) {
        DortaviaPreferences dortaviaPreferences = new DortaviaPreferences(context,
                userTag,
                Context.MODE_PRIVATE);
        String userString = dortaviaPreferences.getString(userTag, "");
        // Reads back what saveUser wrote only if YCUser.toString yields JSON that Gson can map.
        // With nothing stored the default is empty and Gson returns null, which isLogin checks
        // for.
        return new Gson().fromJson(userString, YCUser.class);
    }

}
