package com.fa.sonatic.utilities;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads the settings screen's values from the default shared preferences.
 */
public class SPHelper {

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }
}
