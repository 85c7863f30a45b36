/*
 * Plain preference row whose title and summary use the font from the SeraRegular.ttf asset, black
 * text and sizes of 16 and 14 scaled pixels. It has no widget area of its own, so only these two
 * texts change.
 */
package com.fa.sonatic.preferences;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SonaticPreference extends Preference {

    public SonaticPreference(Context context) {
        super(context);
    }

    public SonaticPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SonaticPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Relies on the base layout providing both the title and the summary TextViews. If either one
     * is absent, findViewById returns null and the cast-and-set chain throws NullPointerException.
     */
    @Override
    protected View onCreateView(ViewGroup parent) {

        View newView = super.onCreateView(parent);

        // Loaded again for every row that is created, so the asset has to exist or this line
        // throws.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "SeraRegular.ttf");

        ((TextView)newView.findViewById(android.R.id.title)).setTypeface(tf);
        ((TextView)newView.findViewById(android.R.id.summary)).setTypeface(tf);

        ((TextView)newView.findViewById(android.R.id.title)).setTextColor(Color.BLACK);
        ((TextView)newView.findViewById(android.R.id.summary)).setTextColor(Color.BLACK);

        ((TextView)newView.findViewById(android.R.id.title)).setTextSize(16);
        ((TextView)newView.findViewById(android.R.id.summary)).setTextSize(14);

        return newView;

    }
}
