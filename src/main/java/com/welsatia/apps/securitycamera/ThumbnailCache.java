/*
 * LRU cache of thumbnails keyed by path and measured in bytes by getByteCount, so its limit
 * matches the byte count ImageListAdapter passes in; a null value counts as zero.
 */
package com.welsatia.apps.securitycamera;

import android.graphics.Bitmap;
import android.util.LruCache;

class ThumbnailCache extends LruCache {

    final ImageListAdapter owner;

    ThumbnailCache(ImageListAdapter adapter, int cacheSize) {
        super(cacheSize);
        this.owner = adapter;
    }

    /**
     * LruCache calls this for evictions and also for explicit removals and replacements, and every
     * removed bitmap is recycled here.
     */
    protected void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
        recycleEvicted(evicted,(String)key,(Bitmap)oldValue, (Bitmap)newValue);
    }

    protected int sizeOf(Object key, Object value) {
        return sizeOfBitmap((String)key,(Bitmap)value);
    }

    protected int sizeOfBitmap(String key, Bitmap value) {
        if (value == null) {
            return 0;
        }

        return value.getByteCount();
    }

    protected void recycleEvicted(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);
        if (oldValue != null) {
            oldValue.recycle();
            System.gc();
        }
    }
}
