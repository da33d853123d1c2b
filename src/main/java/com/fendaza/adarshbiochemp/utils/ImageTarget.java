/*
 * Acts as a Picasso Target. When the bitmap arrives, onBitmapLoaded wraps it in a
 * RoundedBitmapDrawable, lets shape adjust it, applies the opacity and sets it as the view's
 * background. A failed load and the preparation step are ignored, so the view keeps whatever
 * background it had.
 */
package com.fendaza.adarshbiochemp.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Sets a loaded image as a view's background, with the given opacity (0 to 1; null for opaque).
 */
public class ImageTarget implements Target {
    private final View view;
    /**
     * Kept as text and parsed only when the image loads; "0.5" gives an alpha of 127.
     */
    private final String opacity;

    public ImageTarget(View view, String opacity) {
        this.view = view;
        this.opacity = opacity;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        RoundedBitmapDrawable background = RoundedBitmapDrawableFactory.create(view.getResources(), bitmap);
        // Subclasses round the drawable here, before it is set on the view.
        shape(background);
        // A non-numeric value throws NumberFormatException when the image arrives, not when the
        // target is built. A value outside 0 to 1 is passed to setAlpha as it is.
        if (opacity != null)
            background.setAlpha((int) (Float.parseFloat(opacity) * 255));
        view.setBackground(background);
    }

    /** Gives the background its shape; a rectangle here. */
    protected void shape(RoundedBitmapDrawable background) {
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
