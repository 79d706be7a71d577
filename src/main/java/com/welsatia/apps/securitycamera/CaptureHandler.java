/*
 * Handles each captured frame. It names the shot, writes a private JPEG copy when any consumer
 * needs one, and hands that copy's path to worker threads on the shared pool for saving, sound,
 * speech, mail and uploads. Before each mail, Dropbox, Drive or audio job it sets the matching
 * activity flag to busyFlag. RestartTimerTask, scheduled at the end after the detection interval,
 * waits for those flags to return to noExecFlag before restarting detection. Old saved files
 * beyond maxFileCount are deleted oldest first.
 */
package com.welsatia.apps.securitycamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.welsatia.apps.securitycamera.threads.DropboxUploadThread;
import com.welsatia.apps.securitycamera.threads.GoogleDriveOldUploadThread;
import com.welsatia.apps.securitycamera.threads.GoogleDriveUploadThread;
import com.welsatia.apps.securitycamera.threads.MailSendThread;
import com.welsatia.apps.securitycamera.threads.MediaPlayThread;
import com.welsatia.apps.securitycamera.threads.PictureSaveThread;
import com.welsatia.apps.securitycamera.threads.SpeechThread;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

class CaptureHandler implements DataCallback {

	final MainActivity activity;

	CaptureHandler(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onDataReady(byte[] data, String movieFile) {
		AppUtils.writeActiveLog(activity.getString(R.string.log_msg_execute_action));
		String filePath = "";
		// The shutter toast is skipped for movie capture, and it is posted to the UI thread, where
		// toasts must be shown.
		if (!activity.movieCapture) {
			activity.runOnUiThread(new ShutterToast(this));
		}
		try	{
			Calendar date = Calendar.getInstance();
			String timeStamp = null;
			if (activity.timestampEnabled) {
				SimpleDateFormat mTimeFormat = new SimpleDateFormat(activity.getResources().getString(R.string.timestamp_format));
				timeStamp = mTimeFormat.format(date.getTime());
			}
			// The counter wraps from 9999 back to 0, so counter values repeat after 10000 shots.
			activity.shutterCount++;
			if (activity.shutterCount > 9999) {
				activity.shutterCount = 0;
			}
			// zero-padded four digit counter
			StringBuilder fileNumber = new StringBuilder("0000");
			// Overwrites the tail of 0000 with the counter digits: 42 replaces indexes 2 to 4,
			// giving 0042.
			fileNumber = fileNumber.replace(4-(""+activity.shutterCount).length(), 4, ""+activity.shutterCount);
			SimpleDateFormat fileFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
			Date recentDate = date.getTime();
			// The name is the capture time as yyyyMMdd_HHmmss, an underscore, the padded counter
			// and .jpg.
			String saveFileName = fileFormat.format(recentDate) + "_" + fileNumber + ".jpg";
			
			// Audio and speech need no file, so when only they are on, nothing is written and
			// filePath stays empty.
			if (activity.captureImage || activity.sendMailEnabled || activity.dropboxEnabled || activity.googleDriveEnabled || activity.googleDriveEnabled2) {
				FileOutputStream fileOut;
				if (activity.timestampEnabled) {
					Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					// The copy is mutable so the label can be drawn on it; the decoded original is
					// recycled at once to free its pixels.
					Bitmap copiedBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
					bitmap.recycle();
					AppUtils.drawLabel(copiedBitmap, timeStamp);
					
					fileOut = activity.openFileOutput(saveFileName, Context.MODE_PRIVATE);
					try {
						// Re-encoded at JPEG quality 100; the stream closes in finally even if
						// compress throws.
						copiedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOut);
					} finally {
						fileOut.close();
					}
					copiedBitmap.recycle();
				} else {
					fileOut = activity.openFileOutput(saveFileName, Context.MODE_PRIVATE);
					try {
						fileOut.write(data);
					} finally {
						fileOut.close();
					}
				}
				
				filePath = activity.getFileStreamPath(saveFileName).getAbsolutePath();
				
				activity.addSavedFile(saveFileName);
				activity.trimSavedFiles();
				
				// httpServer is null until MonitorConnection connects and after it disconnects, so
				// the newest image is published only while connected.
				if (activity.httpdEnabled && activity.httpServer != null) {
					activity.httpServer.setRecentImagePath(filePath);
					activity.httpServer.setRecentDate(recentDate.toString());
				}
			}
			
			if (activity.captureImage) {
				Log.i(MainActivity.class.getSimpleName(), "image_capture SavePictureThread");
				String targetDir;
				if (activity.outputPath == null) {
					targetDir = Environment.getExternalStorageDirectory().getPath();
				} else {
					targetDir = activity.outputPath;
				}
				MainActivity.threadPool.execute(new PictureSaveThread(activity, activity.shutterCount, filePath, targetDir, timeStamp));
			}
			if (activity.audioEnabled) {
				Log.i(MainActivity.class.getSimpleName(), "playAudio MediaPlayThread");
				// Set before dispatch so that RestartTimerTask, when it runs, waits for
				// currentMode to return to noExecFlag.
				activity.currentMode = MainActivity.busyFlag;
				MainActivity.threadPool.execute(new MediaPlayThread(activity, activity.audioFile, activity.playTime));
			}
			if (activity.talkEnabled) {
				Log.i(MainActivity.class.getSimpleName(), "talk TalkThread");
				MainActivity.threadPool.execute(new SpeechThread(activity, activity.textToSpeech, activity.talkMessage));
			}
			if (activity.sendMailEnabled) {
				Log.i(MainActivity.class.getSimpleName(), "sendmail SendmailThread");
				activity.sendMailExecFlag = MainActivity.busyFlag;
				MainActivity.threadPool.execute(new MailSendThread(activity, filePath, timeStamp, MainActivity.sendMailRequestCode, movieFile));
			}
			if (activity.dropboxEnabled) {
				Log.i(MainActivity.class.getSimpleName(), "dropbox DropboxThread");
				activity.dropboxExecFlag = MainActivity.busyFlag;
				// Only the upload takes the fixed name; the retention list keeps the picture's own.
				if (!activity.dropboxFilenameEnabled) {
					saveFileName = "uploadImage.jpg";
				}
				MainActivity.threadPool.execute(new DropboxUploadThread(activity, filePath, activity.pathSeparator, saveFileName, timeStamp, MainActivity.dropboxRequestCode, movieFile));
			}
			// The newer Drive upload wins when both Drive settings are on, so at most one Drive
			// upload starts per capture; RestartTimerTask checks in the same order.
			if (activity.googleDriveEnabled2) {
				Log.i(MainActivity.class.getSimpleName(), "googledrive GoogleDriveThread");
				activity.googleDriveExecFlag = MainActivity.busyFlag;
				if (!activity.googleDriveFilenameEnabled2) {
					saveFileName = "uploadImage.jpg";
				}
				MainActivity.threadPool.execute(new GoogleDriveUploadThread(activity, filePath, activity.pathSeparator, saveFileName, timeStamp, MainActivity.googleDriveRequestCode, movieFile));
			} else if (activity.googleDriveEnabled) {
				Log.i(MainActivity.class.getSimpleName(), "googledriveold GoogleDriveOldThread");
				activity.sendAnalytics("GoogleDriveOldAction", "push", "start", 0l);
				activity.googleDriveExecFlag = MainActivity.busyFlag;
				if (!activity.googleDriveFilenameEnabled) {
					saveFileName = "uploadImage.jpg";
				}
				MainActivity.threadPool.execute(new GoogleDriveOldUploadThread(activity, filePath, activity.pathSeparator, saveFileName, timeStamp, MainActivity.googleDriveRequestCode, movieFile));
			}

			// A maxFileCount of 0 turns off both tracking and pruning.
			if(activity.maxFileCount != 0){
				if(activity.captureImage){
					// The private copy has the picture's name, whatever name the uploads took.
					activity.savedFiles.add(new File(activity.outputPath + "/" + new File(filePath).getName()));
				}else if(movieFile != null){
					activity.savedFiles.add(new File(movieFile));
				}

				int fileCount = activity.savedFiles.size();
				// Entries are added at the end, so index 0 is the oldest; with maxFileCount 3 and
				// 5 entries, the first 2 are deleted.
				int deleteCount = fileCount - activity.maxFileCount;
				if( deleteCount > 0 ){
					for(int i=0; i<deleteCount; i++){
						try{
							// A failed delete is ignored and the entry is still dropped from the
							// list, so the loop always removes deleteCount entries.
							activity.savedFiles.get(0).delete();
						}catch(Exception e){
							e.getMessage();
						}
						activity.savedFiles.remove(0);
					}
				}
			}
		}catch(Exception e){
			Log.e(MainActivity.class.getSimpleName(), "Dropbox ERROR", e);
			e.printStackTrace();
		}

		// Scheduled after a failed capture too, so that detection restarts.
		// The configured value is in seconds. For example, "30" gives 30000 ms.
		long interval = Long.parseLong(activity.detectionIntervalValues[activity.detectionInterval]) * 1000;
		Timer timer = new Timer(false);
		// Each capture gets its own non-daemon Timer, whose single task restarts detection once
		// the interval passes.
		timer.schedule(new RestartTimerTask(this), interval);
	}

}
