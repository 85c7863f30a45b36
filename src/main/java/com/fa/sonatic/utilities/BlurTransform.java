package com.fa.sonatic.utilities;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.squareup.picasso.Transformation;

public class BlurTransform implements Transformation {

    private float radius;
    private RenderScript rs;
    private boolean recycleBitmap;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public BlurTransform(Context context, float radius, boolean recycleBitmap){
        // One RenderScript context is created per instance and reused by every transform call.
        this.rs = RenderScript.create(context);
        this.radius = radius;
        this.recycleBitmap = recycleBitmap;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public Bitmap transform(Bitmap source) {

        Allocation input;
        // The blur result is copied into this bitmap, so it must have the same size and config as
        // source. It is a new bitmap: createBitmap(source) hands back source itself when source is
        // immutable, and source is recycled below.
        Bitmap blurredBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
        // Allocation will use the same backing array of pixels as bitmap if created with USAGE_SHARED flag
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            input = Allocation.createFromBitmap(rs, source, Allocation.MipmapControl.MIPMAP_FULL,
                    Allocation.USAGE_SHARED);
        }else{
            input = Allocation.createFromBitmap(rs, source, Allocation.MipmapControl.MIPMAP_FULL,
                    Allocation.USAGE_SCRIPT);
        }


        // Output gets the same type as input: same dimensions and pixel element.
        Allocation output = Allocation.createTyped(rs, input.getType());

        // Perform the Renderscript
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setInput(input);
        // ScriptIntrinsicBlur accepts radii above 0 and up to 25; values outside that range throw.
        script.setRadius(radius);
        script.forEach(output);

        // Copy the final bitmap created by the out Allocation to the outBitmap
        output.copyTo(blurredBitmap);
        input.destroy();
        output.destroy();
        script.destroy();

        // recycle the original bitmap
        if (recycleBitmap)  {
           // Source is no longer read after copyTo, so it can be recycled here.
           source.recycle();
        }
        return blurredBitmap;
    }

    @Override
    public String key() {
        return "blur" + radius;
    }
}
