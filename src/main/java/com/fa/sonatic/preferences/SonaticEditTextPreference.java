/*
 * Applies the same font, black color and 16/14 text sizes to the title and summary of an edit-text
 * preference row. The dialog that edits the value is not touched.
 */
package com.fa.sonatic.preferences;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SonaticEditTextPreference extends EditTextPreference {

    public SonaticEditTextPreference(Context context) {
        super(context);
    }

    public SonaticEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SonaticEditTextPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only the row is restyled. The dialog's EditText keeps the default look, because it is
     * created outside this method.
     */
    @Override
    protected View onCreateView(ViewGroup parent) {

        View newView = super.onCreateView(parent);

        // The typeface is created on each call without caching, and a missing asset file makes
        // createFromAsset throw a RuntimeException.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "SeraRegular.ttf");

        ((TextView)newView.findViewById(android.R.id.title)).setTypeface(tf);
        ((TextView)newView.findViewById(android.R.id.summary)).setTypeface(tf);

        ((TextView)newView.findViewById(android.R.id.title)).setTextColor(Color.BLACK);
        ((TextView)newView.findViewById(android.R.id.summary)).setTextColor(Color.BLACK);

        ((TextView)newView.findViewById(android.R.id.title)).setTextSize(16);
        ((TextView)newView.findViewById(android.R.id.summary)).setTextSize(14);

        // The view returned is the parent's own inflated row, changed in place, so the base
        // class's view handling works as usual.
        return newView;

    }

}
