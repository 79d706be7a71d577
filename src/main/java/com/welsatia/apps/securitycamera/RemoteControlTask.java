/*
 * Polls Google Drive in a background loop and turns a new TAKE_PIC command into a forced shutter
 * on the security view. Each pass sleeps ten seconds, then works only while the view's process
 * runs and the API client's d() check passes. The Date last read is kept in lastRemoteDate and the
 * last command text in the GOOGLE_REMOTE_RECENT_DATE preference, so a command acts once. Setting
 * stopped ends the loop.
 */
package com.welsatia.apps.securitycamera;

import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.google.android.gms.drive.query.Query;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

class RemoteControlTask extends AsyncTask<Void, Void, Void> {

	final MainActivity activity;
	/**
	 * The loop reads this only at the top of each pass, so a pass already running finishes first.
	 */
	public boolean stopped = false;
	SecurityView view;
	Date lastRemoteDate;

	public RemoteControlTask(MainActivity mainActivity, SecurityView v) {
		activity = mainActivity;
		stopped = false;	
		view = v;
	}

	protected Void doInBackground(Void... voids) {
		// Built once from the name _secucam_remote_control.txt and a false flag, then reused on
		// every pass.
		final Query query = new com.google.android.gms.drive.query.c_2()
				.a(
						com.google.android.gms.drive.query.a_2.a(
								com.google.android.gms.drive.query.a_2.a(com.google.android.gms.drive.query.d.a, "_secucam_remote_control.txt"),
								com.google.android.gms.drive.query.a_2.a(com.google.android.gms.drive.query.d.c, false)
								)
								)
								.a();
		while (!stopped) {
			try {
				// An interrupt is ignored; only stopped ends the loop.
				Thread.sleep(1000 * 10);
			} catch (InterruptedException e) {
			}

			if (view != null && view.isProcRunning() && activity.googleApiClient.d()) {
				com.google.android.gms.drive.a_2.h.c(activity.googleApiClient).a();
				com.google.android.gms.drive.h remoteList = com.google.android.gms.drive.a_2.h.a(
						activity.googleApiClient,
						query
						).a();

				if(remoteList.c() != null){
					if(remoteList.c().b() > 0){
						com.google.android.gms.drive.j file = com.google.android.gms.drive.a_2.h.a(
								activity.googleApiClient,
								remoteList.c().b(0).b()

								);
						com.google.android.gms.drive.s ms = file.a(activity.googleApiClient).a().a();
						if (ms == null) {
							remoteList.c().a();
							continue;
						}
						// The same Date as on the last pass means nothing new, so the file is not
						// read again.
						if(lastRemoteDate != null && lastRemoteDate.equals(ms.c())){
							remoteList.c().a();
							continue;
						}
						lastRemoteDate = ms.c();

						com.google.android.gms.drive.g contents = null;
						// Up to three reads; the loop breaks on the first one whose
						// contents.b().d() check passes.
						for (int count = 0; count < 3; count++) {
							contents = file
									.a(
											activity.googleApiClient,
											ParcelFileDescriptor.MODE_READ_ONLY,
											null)
											.a();
							if (contents.b().d()) {
								Log.d(MainActivity.class.getSimpleName(), "GoogleDrive Retry");
								break;
							}
						}
						// All three attempts failed: the file is read again on the next pass.
						if (!contents.b().d()) {
							lastRemoteDate = null;
							remoteList.c().a();
							continue;
						}
						InputStream is = contents.c().b();
						BufferedInputStream reader = new BufferedInputStream(is);
						ByteArrayOutputStream bufOut = new ByteArrayOutputStream();

						// Reads in 100 KB chunks until read returns -1. An IOException keeps the
						// bytes read so far, and both streams close in finally, with close errors
						// ignored.
						byte[] buf = new byte[1024*100];
						try {
							int size;
							do {
								size = reader.read(buf);
								if(size >= 0){
									bufOut.write(buf, 0, size);
								}
							} while(size >= 0);
						} catch (IOException e1) {
							e1.printStackTrace();
						} finally {
							try {
								reader.close();
							} catch (IOException e) { }
							try {
								is.close();
							} catch (IOException e) { }
						}
						// Decoded with the platform default charset.
						String cmd = new String(bufOut.toByteArray());
						// An empty file, or the same text as the stored command, does nothing. New
						// text is stored first, then any text containing TAKE_PIC anywhere
						// triggers one shutter.
						if (!activity.getPreference("GOOGLE_REMOTE_RECENT_DATE", "").equals(cmd) && cmd.length() > 0) {
							activity.putPreference("GOOGLE_REMOTE_RECENT_DATE", cmd);
							if (cmd.indexOf("TAKE_PIC") >= 0) {
								view.requestForceShutter();
							}
						}
					}
					// remoteList.c().a() runs on every path out of this branch, including each
					// continue above.
					remoteList.c().a();
				} else {
					try{
						// If building the detail from remoteList.b() throws, the message is logged
						// alone.
						AppUtils.writeActiveLog(activity.getString(R.string.app_err_msg_google_drive_upload_failed) + "(" + remoteList.b().e() + ":" + remoteList.b().c() + ")");
					} catch (Exception e) {
						AppUtils.writeActiveLog(activity.getString(R.string.app_err_msg_google_drive_upload_failed));
					}
				}
			}
		}
		return null;
	}

}
