package com.fa.sonatic.utilities;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads each font from assets once and hands out the same Typeface afterwards.
 */
public class TypefaceUtil {

    private static final Map<String, Typeface> cache = new HashMap<>();

    public static synchronized Typeface getAndCache(Context context, String assetName) {
        Typeface typeface = cache.get(assetName);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), assetName);
            cache.put(assetName, typeface);
        }
        return typeface;
    }
}
