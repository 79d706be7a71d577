/*
 * Shows a placeholder bitmap while holding a weak reference to the BitmapLoaderTask that is
 * filling the view; getLoader returns null once that task is collected.
 */
package com.welsatia.apps.securitycamera;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

class LoaderDrawable extends BitmapDrawable {
    private final WeakReference loaderRef;

    public LoaderDrawable(Resources res, Bitmap bitmap, BitmapLoaderTask loader) {
        super(res, bitmap);
        loaderRef = new WeakReference<BitmapLoaderTask>(loader);
    }

    public BitmapLoaderTask getLoader() {
        return (BitmapLoaderTask) loaderRef.get();
    }
}
