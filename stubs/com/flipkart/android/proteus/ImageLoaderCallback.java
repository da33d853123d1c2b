/* Stand-in for Proteus's ImageLoaderCallback: receives an image that a BitmapLoader fetched. */
package com.flipkart.android.proteus;

import android.graphics.Bitmap;

public interface ImageLoaderCallback {
    void onResponse(Bitmap bitmap);
}
