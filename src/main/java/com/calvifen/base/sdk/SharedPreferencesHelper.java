/*
 * Stores strings in the private preferences file "game". Each getInstance builds a new wrapper,
 * but all of them read and write the same file.
 */
package com.calvifen.base.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {

    public static final String Cert = "cert";

    private final SharedPreferences preferences;

    private SharedPreferencesHelper(Context context) {
        preferences = context.getSharedPreferences("game", Context.MODE_PRIVATE);
    }

    public static SharedPreferencesHelper getInstance(Context context) {
        return new SharedPreferencesHelper(context);
    }

    public String getStringValue(String key) {
        // A missing key gives "", which callers compare against; "funjob" reads "" before any
        // config is saved.
        return preferences.getString(key, "");
    }

    public void setStringValue(String key, String value) {
        // apply() changes the in-memory values at once and writes to disk in the background, so a
        // read straight after sees the new value.
        preferences.edit().putString(key, value).apply();
    }
}
