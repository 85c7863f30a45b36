/*
 * Keeps one boolean per browse button in a private SharedPreferences file, keyed by the
 * KEY_*_HIDDEN constants. savePref writes with apply. getBoolean returns false for any key never
 * written, so every button starts out shown.
 */
package com.fa.sonatic.listened;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Which browse buttons the user hid with a long press; a key never saved reads as shown.
 */
public class BrowsePreferences {

    /**
     * All keys live in this one file, apart from the app's default preferences.
     */
    private static final String PREFERENCES_NAME = "browse";

    /**
     * Callers should pass one of these keys; any other string is stored and read the same way,
     * with no check.
     */
    public static final String KEY_BORED_HIDDEN = "bored_hidden";
    public static final String KEY_CHILDREN_HIDDEN = "children_hidden";
    public static final String KEY_CHILL_HIDDEN = "chill_hidden";
    public static final String KEY_CLUB_HIDDEN = "club_hidden";
    public static final String KEY_CONCENTRATION_HIDDEN = "concentration_hidden";
    public static final String KEY_DINNER_HIDDEN = "dinner_hidden";
    public static final String KEY_FALLASLEEP_HIDDEN = "fallasleep_hidden";
    public static final String KEY_HAPPY_HIDDEN = "happy_hidden";
    public static final String KEY_PARTY_HIDDEN = "party_hidden";
    public static final String KEY_ROMANTIC_HIDDEN = "romantic_hidden";
    public static final String KEY_SAD_HIDDEN = "sad_hidden";
    public static final String KEY_SPORT_HIDDEN = "sport_hidden";
    public static final String KEY_TRAVEL_HIDDEN = "travel_hidden";
    public static final String KEY_TUTORIAL_HIDDEN = "tutorial_hidden";
    public static final String KEY_CC_HIDDEN = "cc_hidden";
    public static final String KEY_ESPN_HIDDEN = "espn_hidden";
    public static final String KEY_MKF_HIDDEN = "mkf_hidden";
    public static final String KEY_MSP_HIDDEN = "msp_hidden";
    public static final String KEY_PSB_HIDDEN = "psb_hidden";
    public static final String KEY_VEVO_HIDDEN = "vevo_hidden";
    public static final String KEY_VIVA_HIDDEN = "viva_hidden";

    /**
     * apply returns at once and writes to disk in the background; a read right after still sees
     * the new value in memory.
     */
    public static void savePref(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static Boolean getBoolean(Context context, String key) {
        // The primitive read is autoboxed, so the result is never null; false means shown.
        return preferences(context).getBoolean(key, false);
    }

    private static SharedPreferences preferences(Context context) {
        // Each call looks the file up by name; the platform caches the instance, so repeated calls
        // share it.
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
