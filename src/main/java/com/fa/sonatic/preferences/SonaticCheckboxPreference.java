/*
 * Restyles a checkbox preference row after the parent class has inflated it: the title and summary
 * get a typeface loaded from the SeraRegular.ttf asset, black text, and sizes 16 and 14 in the
 * default scaled-pixel unit, while the checkbox widget keeps its own styling.
 */
package com.fa.sonatic.preferences;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SonaticCheckboxPreference extends CheckBoxPreference {

    public SonaticCheckboxPreference(Context context) {
        super(context);
    }

    public SonaticCheckboxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SonaticCheckboxPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The casts expect the parent layout to contain TextViews with the ids android.R.id.title and
     * android.R.id.summary; if either id is missing, findViewById returns null and the setter
     * calls throw NullPointerException.
     */
    @Override
    protected View onCreateView(ViewGroup parent) {

        View newView = super.onCreateView(parent);

        // The font is loaded from assets again for every row view created, and createFromAsset
        // throws a RuntimeException if the file is not found.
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
