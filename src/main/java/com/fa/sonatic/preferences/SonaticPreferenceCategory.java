/*
 * Styles a preference category header by setting the font from the SeraRegular.ttf asset, black
 * text, size 16 and all caps.
 */
package com.fa.sonatic.preferences;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SonaticPreferenceCategory extends PreferenceCategory {

    public SonaticPreferenceCategory(Context context) {
        super(context);
    }

    public SonaticPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SonaticPreferenceCategory(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {

        // The parent's view is cast straight to TextView, so the category layout's root must be a
        // TextView; any other root type throws ClassCastException here.
        TextView categoryTitle = (TextView) super.onCreateView(parent);

        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "SeraRegular.ttf");

        categoryTitle.setTypeface(tf);
        categoryTitle.setTextColor(Color.BLACK);
        categoryTitle.setTextSize(16);
        // Only the displayed text is uppercased. The category title string that is stored stays as
        // it was given.
        categoryTitle.setAllCaps(true);

        return categoryTitle;

    }
}
