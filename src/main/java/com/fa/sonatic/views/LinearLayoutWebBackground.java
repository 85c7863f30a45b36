/*
 * Serves as its own Picasso target, so a load into it sets the fetched image as the layout's
 * background.
 */
package com.fa.sonatic.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * A LinearLayout that Picasso loads into: the loaded bitmap becomes its background.
 */
public class LinearLayoutWebBackground extends LinearLayout implements Target {

    public LinearLayoutWebBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // The bitmap is wrapped with the view's resources so it is scaled for the screen's
        // density.
        setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
    }

    /**
     * A failed load leaves whatever background the layout already had.
     */
    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
