/* Stand-in for Proteus's BitmapLoader: the app loads the images that a JSON layout names. */
package com.flipkart.android.proteus.toolbox;

import android.graphics.Bitmap;
import android.view.View;

import com.flipkart.android.proteus.ImageLoaderCallback;
import com.google.gson.JsonObject;

import java.util.concurrent.Future;

public interface BitmapLoader {
    Future<Bitmap> getBitmap(String imageUrl, View view);

    void getBitmap(String imageUrl, ImageLoaderCallback callback, View view, JsonObject layout);
}
