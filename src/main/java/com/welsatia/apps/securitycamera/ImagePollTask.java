/*
 * Background poller that keeps a preview image in step with a remote uploadImage.jpg. Every ten
 * seconds it queries for the file and downloads it only when its modified time differs from the
 * last one seen. The decoded bitmap is published together with the bitmap it replaces, so the UI
 * thread can show the new one before recycling the old. The loop runs until stopRequested is set.
 */
package com.welsatia.apps.securitycamera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;

import com.google.android.gms.drive.query.Query;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Date;

class ImagePollTask extends AsyncTask<Void, Bitmap, Void> {
    /**
     * Read only at the top of each pass, so after it is set the task may still finish one more
     * ten-second sleep and download.
     */
    public volatile boolean stopRequested = false;
    Bitmap bitmap = null;
    /**
     * Null until the first download, so the first match is always fetched; DateTextRunnable reads
     * it on the UI thread.
     */
    Date lastModified = null;

    final RemoteOperationActivity activity;
    private final WeakReference imageViewRef;

    public ImagePollTask(RemoteOperationActivity activity, ImageView imageView) {
        this.activity = activity;
        this.stopRequested = false;
        this.imageViewRef = new WeakReference(imageView);
    }

    @Override
    protected Void doInBackground(Void... params) {

        while (!stopRequested) {
            try {
                // An interrupt only cuts the wait short; it does not end the loop.
                Thread.sleep(10000);
            } catch (InterruptedException e) {
            }

            // A pass where driveClient.d() or the status check fails goes straight back to sleep.
            if (!activity.driveClient.d()) {
                continue;
            }

            com.google.android.gms.common.api.Status status = com.google.android.gms.drive.a_2.h.c(activity.driveClient).a();
            if (!status.d()) {
                continue;
            }

            // アップロードされた画像ファイルを検索する
            Query query = new com.google.android.gms.drive.query.c_2()
                    .a(com.google.android.gms.drive.query.a_2.a(
                            com.google.android.gms.drive.query.a_2.a(com.google.android.gms.drive.query.d.a, "uploadImage.jpg"),
                            com.google.android.gms.drive.query.a_2.a(com.google.android.gms.drive.query.d.c, Boolean.valueOf(false))))
                    .a();
            com.google.android.gms.drive.h result = com.google.android.gms.drive.a_2.h.a(activity.driveClient, query).a();

            // When b() is positive, only the item at index 0 is read.
            if (result.c().b() > 0) {
                // 見つかった
                com.google.android.gms.drive.j file = com.google.android.gms.drive.a_2.h.a(activity.driveClient, result.c().b(0).b());
                com.google.android.gms.drive.p metadataResult = file.a(activity.driveClient).a();
                com.google.android.gms.drive.s m = metadataResult.a();

                if (m == null) {
                    result.c().a();
                    continue;
                }

                m.a();
                m.g();
                m.f();
                m.d();
                m.e();
                m.h();
                m.i();
                m.j();
                m.k();
                m.l();

                // Comparing times before opening the contents keeps an unchanged file from being
                // downloaded again every ten seconds.
                if (lastModified != null && lastModified.equals(m.c())) {
                    // 以前に取得した更新日時と同じ
                    result.c().a();
                    continue;
                }

                com.google.android.gms.drive.g dres = file.a(activity.driveClient, ParcelFileDescriptor.MODE_READ_ONLY, null).a();
                dres.b().e();
                if (!dres.b().d()) {
                    result.c().a();
                    continue;
                }
                // Recorded only after the contents opened, so a failed open is retried on the next
                // pass; the date label updates before the bytes are read.
                lastModified = m.c();
                activity.runOnUiThread(new DateTextRunnable(this));

                InputStream in = dres.c().b();
                BufferedInputStream is = new BufferedInputStream(in);

                ByteArrayOutputStream os = new ByteArrayOutputStream();
                // Read in 100 KiB chunks. read returns -1 at the end of the stream, which ends the
                // loop, and a short final chunk writes only its length in bytes.
                byte[] byteBuffer = new byte[100*1024];
                int length;
                try {
                    do {
                        length = is.read(byteBuffer);
                        if (length >= 0) {
                            os.write(byteBuffer, 0, length);
                        }
                    }
                    while (length >= 0);

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }

                // The previous bitmap is passed along and recycled on the UI thread after the
                // next one has replaced it in the view, never while it is still shown.
                Bitmap previous = bitmap;
                byte[] rawdata = os.toByteArray();
                // decodeByteArray returns null for bytes it cannot decode, and that null is then
                // shown, which clears the view.
                bitmap = BitmapFactory.decodeByteArray(rawdata, 0, rawdata.length);
                publishProgress(bitmap, previous);
            }
            // Called once on every pass that reaches the query, including passes with no match.
            result.c().a();
        }

        return null;
    }

    /**
     * Called from onProgressUpdate on the UI thread; the first bitmap passed is shown, and the
     * second, the one it replaces, is recycled.
     */
    protected void showBitmap(Bitmap... bmp) {
        // Expects two entries; the second is null on the first download.
        activity.previewImage.setImageBitmap(bmp[0]);
        if (bmp[1] != null) {
            bmp[1].recycle();
        }
    }

    @Override
    protected void onProgressUpdate(Bitmap... bmp) {
        showBitmap(bmp);
    }
}
