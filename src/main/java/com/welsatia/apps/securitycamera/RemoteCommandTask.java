/*
 * Writes a take-picture request, the text TAKE_PIC followed by a comma and the current local time,
 * into a Drive file named _secucam_remote_control.txt. If the query finds the file, its contents
 * are opened write-only and overwritten. Otherwise new contents are written, and a file with that
 * name and the text/plain type is created. A failed open ends the task early; write errors are
 * logged and the steps after them still run.
 */
package com.welsatia.apps.securitycamera;

import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.text.format.DateFormat;
import android.util.Log;

import com.google.android.gms.drive.query.Query;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;

class RemoteCommandTask extends AsyncTask<Void, Void, Void> {
    final RemoteOperationActivity activity;

    RemoteCommandTask(RemoteOperationActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // リモート操作用ファイルを検索する
        Query query = new com.google.android.gms.drive.query.c_2()
                .a(com.google.android.gms.drive.query.a_2.a(
                        com.google.android.gms.drive.query.a_2.a(com.google.android.gms.drive.query.d.a, "_secucam_remote_control.txt"),
                        com.google.android.gms.drive.query.a_2.a(com.google.android.gms.drive.query.d.c, Boolean.valueOf(false))))
                .a();
        com.google.android.gms.drive.a_2.h.c(activity.driveClient).a();
        com.google.android.gms.drive.h result = com.google.android.gms.drive.a_2.h.a(activity.driveClient, query).a();
        // Both branches run only when result.b().d() holds; otherwise nothing is written.
        if(result.b().d())
        {
            // 検索に成功した
            if(result.c().b() > 0)
            {
                // ファイルが存在する
                com.google.android.gms.drive.g driveContents = com.google.android.gms.drive.a_2.h.a(activity.driveClient, result.c().b(0).b()).a(activity.driveClient, ParcelFileDescriptor.MODE_WRITE_ONLY, null).a();
                // The item at index 0 was opened write-only, so what is written here replaces its
                // old contents.
                if(!driveContents.b().d()) {
                    result.c().a();
                    return null;
                }
                // 上書きのための準備ができた。
                OutputStream out = driveContents.c().c();
                BufferedOutputStream os = new BufferedOutputStream(out);

                try {
                    CharSequence now = DateFormat.format("yyyy/MM/dd kk:mm:ss", Calendar.getInstance());
                    // The payload is ASCII, so getBytes gives 28 bytes: nine for TAKE_PIC and the
                    // comma, and nineteen for the yyyy/MM/dd kk:mm:ss time.
                    os.write(("TAKE_PIC," + now).getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // Closing the buffered stream flushes its buffer into out; the 28 bytes
                        // sit in that buffer until then.
                        os.close();
                    } catch (IOException e) {
                    }
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
                }

                // Runs only after both streams are closed, so everything written is already in the
                // contents when this call is made.
                driveContents.c().a(activity.driveClient, null).a();
            }
            else {
                // ファイルが存在しない
                com.google.android.gms.drive.g newContents = com.google.android.gms.drive.a_2.h.a(activity.driveClient).a();
                if (!newContents.b().d()) {
                    result.c().a();
                    return null;
                }
                final com.google.android.gms.drive.i driveContents = newContents.c();
                OutputStream out = driveContents.c();
                BufferedOutputStream os = new BufferedOutputStream(out);

                try {
                    CharSequence now = DateFormat.format("yyyy/MM/dd kk:mm:ss", Calendar.getInstance());
                    os.write(("TAKE_PIC," + now).getBytes());
                } catch (IOException e) {
                    Log.e("RemoteOperationActivity", e.getMessage());
                } finally {
                    try {
                        os.close();
                    } catch (IOException e) {
                    }
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
                }

                // The name and the text/plain type built here are applied, in the call below,
                // together with the contents written above.
                final com.google.android.gms.drive.v changeSet = new com.google.android.gms.drive.w().b("_secucam_remote_control.txt").a("text/plain").a(true).a();
                try {
                    // Any exception from this call is swallowed, so the task ends the same way
                    // whether or not the file was created.
                    com.google.android.gms.drive.a_2.h.b(activity.driveClient).a(activity.driveClient, changeSet, driveContents).a();
                }
                catch(Exception e) {

                }
            }
            // Reached after either branch; the early returns above release the buffer themselves.
            result.c().a();
        }
        return null;
    }
}
