/*
 * A thin wrapper over one named SharedPreferences file opened in the given mode. Writes go through
 * the returned Editor and take effect only once the caller commits or applies it.
 */
package com.dortavia.android.sdk.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class DortaviaPreferences {

    private final SharedPreferences preferences;

    public DortaviaPreferences(Context context, String name, int mode) {
        preferences = context.getSharedPreferences(name, mode);
    }

    public SharedPreferences.Editor edit() {
        return preferences.edit();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }
}
