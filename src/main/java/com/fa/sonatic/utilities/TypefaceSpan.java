/*
 * Applies a font taken from TypefaceUtil's cache to the text under the span, so spans of the same
 * font share one Typeface.
 */
package com.fa.sonatic.utilities;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Sets a font from assets on the text it spans.
 */
public class TypefaceSpan extends MetricAffectingSpan {

    private final Typeface typeface;

    public TypefaceSpan(Context context, String fontName) {
        typeface = TypefaceUtil.getAndCache(context, fontName);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
        // The OR keeps the paint's other flags while adding subpixel positioning.
        paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // Drawing uses the same settings as measuring, so drawn text fits the measured width.
        updateMeasureState(paint);
    }
}
