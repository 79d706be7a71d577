/*
 * Decodes one thumbnail off the UI thread through ImageListAdapter.loadBitmap, then puts it into
 * its ImageView only if that view still points to this task through its LoaderDrawable, so a
 * recycled grid cell does not show another file's image.
 */
package com.welsatia.apps.securitycamera;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

class BitmapLoaderTask extends AsyncTask<String, Integer, Bitmap> {
    /**
     * Weak so that a pending task does not keep a discarded view alive; get() returns null once
     * the view is collected.
     */
    private final WeakReference imageViewRef;
    /**
     * Empty until decodeBitmap runs on the background thread; isLoadNeeded compares it with the
     * path a cell asks for.
     */
    public String path = "";
    final ImageListAdapter adapter;

    @Override
    protected Bitmap doInBackground(String... params) {
        return decodeBitmap(params);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        setImageIfCurrent(bitmap);
    }

    public BitmapLoaderTask(ImageListAdapter adapter, ImageView imageView) {
        super();
        this.adapter = adapter;
        imageViewRef = new WeakReference<ImageView>(imageView);
    }

    protected Bitmap decodeBitmap(String... params) {
        path = params[0];
        return adapter.loadBitmap(params[0]);
    }

    protected void setImageIfCurrent(Bitmap bitmap) {
        // A cancelled task drops its result here, though loadBitmap has already cached it.
        if (this.isCancelled()) {
            bitmap = null;
        }
        if ((imageViewRef != null) && (bitmap != null)) {
            ImageView iv = (ImageView)imageViewRef.get();
            final BitmapLoaderTask loaderTask = ImageListAdapter.getLoaderTask(iv);
            // If the view was collected, iv is null, getLoaderTask returns null and this
            // comparison fails, so nothing is set.
            if (this == loaderTask) {
                iv = (ImageView)imageViewRef.get();
                if (iv != null) {
                    iv.setImageBitmap(bitmap);
                }
            }
        }
    }
}
