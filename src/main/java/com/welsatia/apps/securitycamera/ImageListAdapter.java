/*
 * Backs an image grid for the files of one directory. fileNames, timestamps, fileSizes and the
 * selected flags are parallel and indexed by position, so timestamps must be at least as long as
 * fileNames. getView fills a cell through its ViewHolder and, unless the cell's LoaderDrawable
 * already belongs to a task for the same path, starts a BitmapLoaderTask. That task calls
 * loadBitmap on a background thread, which returns a cached thumbnail or decodes a downsampled
 * image or a video frame, scales it to the cell size and stores it in a byte-sized ThumbnailCache.
 */
package com.welsatia.apps.securitycamera;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.util.LruCache;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageListAdapter extends BaseAdapter {
    /**
     * Target width for the power-of-two downsampling in loadBitmap; the result is then scaled to
     * cellWidth.
     */
    private int maxDecodeWidth = 320;
    String[] fileNames;
    Bitmap placeholder;
    /**
     * One Boolean per position, written by SelectionChangeListener whenever a checkbox changes.
     */
    List selected = null;
    /**
     * Read once in the constructor; File.length gives 0 for a missing file.
     */
    long[] fileSizes;

    String directory;
    private int cellWidth = 320;
    private int cellHeight = 240;

    String[] timestamps;
    private Context context;
    /**
     * Null if the ThumbnailCache could not be built; then every load decodes from disk and nothing
     * is stored.
     */
    private LruCache cache;

    public ImageListAdapter(Context c, String directory, String[] fileNames, String[] timestamps) {
        this.fileNames = fileNames;
        this.directory = directory;
        this.timestamps = timestamps;
        this.context = c;
        this.fileSizes = new long[fileNames.length];

        // チェックボックス初期状態
        this.selected = new ArrayList();
        // Every row starts unchecked, and each file's size is read here once instead of on every
        // bind.
        for( int i = 0; i< fileNames.length; i++ ) {
            this.selected.add(false);
            File sizeFile = new File(directory + "/" + fileNames[i]);
            fileSizes[i] = sizeFile.length();
        }

        placeholder = BitmapFactory.decodeResource(context.getResources(), android.R.drawable.ic_menu_report_image);

        // Display width divided by four, minus 10 px, at a 0.6 ratio: a 1080 px display gives
        // cells of 260 by 156.
        cellWidth = (getDisplayWidth() / 4) - 10;
        cellHeight = (int)((double)cellWidth * 0.6);

        // 利用可能なメモリの4分の１をキャッシュとして利用
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getMemoryClass is in megabytes and ThumbnailCache sizes entries in bytes, so a 64 MB
        // memory class gives a 16 MB cache.
        int cacheSize = 1024*1024 * am.getMemoryClass() / 4;
        try {
            // Any Throwable, Errors included, leaves cache null instead of failing the adapter.
            cache = new ThumbnailCache(this, cacheSize);
        } catch (Throwable ex) {
            // 無視する
            cache = null;
        }
    }

    public List getSelected() {
        return selected;
    }

    @SuppressWarnings("deprecation")
    public int getDisplayWidth(){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        float width= 0;
        // Display.getWidth before API 13, Display.getSize from API 13 on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            width = disp.getWidth();
        } else { // SDKが13以上の場合
            Point point = new Point();
            disp.getSize(point);
            width = point.x;
        }
        return (int)width;
    }

    public int getCount() {
        return fileNames.length;
    }

    public Object getItem(int position) {
        return fileNames[position];
    }

    public long getItemId(int position) {
        // Taken from the name's hashCode, so two names with equal hashes share an id.
        return fileNames[position].hashCode();
    }

    /**
     * Integer division truncates: 1023 gives 1023B, 1536 gives 1KB and 5,000,000 gives 4MB.
     */
    public String formatSize(long size) {
        if( size < 1024 ) {
            return size + "B";
        }
        if( size < 1024*1024 ) {
            return (size / 1024) + "KB";
        }
        return String.valueOf((size / 1024 / 1024) ) + "MB";
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Only a new cell inflates the layout, looks up its children and gets a listener; a
        // recycled cell reuses the ViewHolder kept in its tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(android.app.Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.grid_item, null);
            holder = new ViewHolder();
            holder.thumbnail = convertView.findViewById(R.id.imgvImage);
            holder.filenameView = convertView.findViewById(R.id.txtFilename);
            holder.timestampView = convertView.findViewById(R.id.txtTimestamp);

            holder.checkBox = convertView.findViewById(R.id.chkboxSelect);
            holder.checkBox.setOnCheckedChangeListener(
                 new SelectionChangeListener(this)
            );
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.filenameView.setText(fileNames[position] + "(" + formatSize(fileSizes[position]) + ")");
        holder.timestampView.setText(timestamps[position]);
        // The tag must name this position before setChecked, because setChecked fires
        // SelectionChangeListener, which writes to whatever position the tag holds; with the old
        // tag a reused cell would overwrite another row's flag.
        holder.checkBox.setTag(position);
        if( (Boolean)selected.get(position) == true ) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        // A focusable checkbox inside an AdapterView cell stops the cell's own click from firing.
        holder.checkBox.setFocusable(false);

        String path = directory + "/" + fileNames[position];
        // A cell already loading this same path keeps its task; any other task on the cell is
        // cancelled inside isLoadNeeded.
        if (isLoadNeeded(path, holder.thumbnail)) {
            BitmapLoaderTask task = new BitmapLoaderTask(this, holder.thumbnail);
            // The placeholder drawable carries a weak link to the task, which is how getLoaderTask
            // and BitmapLoaderTask later find the cell's current loader.
            LoaderDrawable loaderDrawable = new LoaderDrawable(context.getResources(), placeholder, task);
            holder.thumbnail.setImageDrawable(loaderDrawable);
            // From API 11, execute runs these tasks one at a time on AsyncTask's serial executor.
            task.execute(directory + "/" + fileNames[position]);
        }

        return convertView;
    }

    public static boolean isLoadNeeded(String path, ImageView imageView) {
        final BitmapLoaderTask task = getLoaderTask(imageView);
        if( task != null ) {
            // Until its doInBackground starts, a task's path is still empty, so it does not count
            // as a match here.
            if( task.path.equals(path) ) {
                return false;
            } else {
                // Cancel previous task
                task.cancel(true);
            }
        }
        // A view already showing its finished bitmap has no LoaderDrawable, so a rebound cell
        // starts a new task, which then finds the thumbnail in the cache.
        return true;
    }

    static BitmapLoaderTask getLoaderTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof LoaderDrawable) {
                final LoaderDrawable loaderDrawable = (LoaderDrawable)drawable;
                return loaderDrawable.getLoader();
            }
        }
        return null;
    }

    public synchronized void addBitmapToCache(String path, Bitmap bitmap) {
        // Keeps the first bitmap stored for a path and ignores later ones; both cache methods lock
        // the adapter.
        if ((cache != null) && (getBitmapFromCache(path) == null)) {
            cache.put(path, bitmap);
        }
    }

    public synchronized Bitmap getBitmapFromCache(String path) {
        if (cache != null) {
            return (Bitmap)cache.get(path);
        }
        return null;
    }

    /**
     * Runs on a background thread. Returns the cached bitmap if there is one, otherwise decodes
     * it. Returns null when fileNames is empty or the image cannot be decoded (corrupt or partly
     * written), so the row keeps its placeholder.
     */
    public Bitmap loadBitmap(String path)
    {
        Log.i("ImageListAdapter", "loadBitmap start");
        Bitmap thumbnail = getBitmapFromCache(path);

        if (thumbnail == null) {
            /*
             * Bitmap作成
             */
        if( fileNames.length > 0 ) {
            System.gc();

            // Chosen by case-sensitive extension, so a name ending in ".MP4" takes the image
            // branch.
            if( path.endsWith(".mp4") || path.endsWith(".3gp")) {
                Bitmap videoTmpBitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
                if( videoTmpBitmap != null ) {
                    thumbnail = scaleBitmap(videoTmpBitmap, cellWidth, cellHeight);
                    videoTmpBitmap.recycle();
                } else {
                    // When no frame can be taken, the poster resource is cached under this path
                    // without scaling.
                    thumbnail = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_media_video_poster);
                }
            } else {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // The first pass fills only opt's dimensions, without allocating pixels.
                opt.inJustDecodeBounds = true;
                //デコード
                BitmapFactory.decodeFile(path, opt);
                // Example: an image 4000 px wide gives inSampleSize 16 and decodes at 250 px wide.
                opt.inSampleSize = calculateSampleSize(opt.outWidth, maxDecodeWidth);
                opt.inJustDecodeBounds = false;
                Bitmap tmpBitmap = BitmapFactory.decodeFile(path, opt);
                if( tmpBitmap == null ) {
                    return null;
                }
                thumbnail = scaleBitmap(tmpBitmap, cellWidth, cellHeight);
                tmpBitmap.recycle();
                tmpBitmap = null;
            }
            // Stored under the full path, the same key getBitmapFromCache checks first.
            addBitmapToCache(path, thumbnail);
         }
        }
        Log.i("ImageListAdapter", "loadBitmap end");

        return thumbnail;
    }

    /**
     * Fits the bitmap inside width by height keeping its aspect ratio: 320 by 240 into 260 by 156
     * first becomes 260 by 195, which is too tall, so it ends at 208 by 156; false turns off
     * filtering.
     */
    public Bitmap scaleBitmap(Bitmap orgBmp, int width, int height) {

        double orgWidth  = orgBmp.getWidth();
        double orgHeight = orgBmp.getHeight();
        double widthRate = (double)width / orgWidth;
        int newHeight = (int)(orgHeight * widthRate);
        int newWidth  = width;
        if( newHeight > height ) {
            newWidth = (int) ((double)width * ((double)height / (double)newHeight));
            newHeight = height;
        }
        return Bitmap.createScaledBitmap(orgBmp, newWidth, newHeight, false);
    }

    /**
     * Doubles from 1 until orgWidth divided by the size fits maxWidth, giving a power of two; any
     * width up to maxWidth, and the -1 BitmapFactory reports for an undecodable file, gives 1.
     */
    public static int calculateSampleSize(int orgWidth, int maxWidth) {
        int sampleSize = 1;
        while( (orgWidth / sampleSize) > maxWidth ) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
