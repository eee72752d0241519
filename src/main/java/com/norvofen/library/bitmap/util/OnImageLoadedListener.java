/*
 * Callback interface that delivers a loaded Bitmap together with an arbitrary data object.
 */
package com.norvofen.library.bitmap.util;

import android.graphics.Bitmap;

public interface OnImageLoadedListener {
    void onImageLoaded(Object data, Bitmap bitmap);
}
