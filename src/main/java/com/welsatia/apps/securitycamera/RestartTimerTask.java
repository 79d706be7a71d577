/*
 * Runs after the detection interval. It waits until each enabled action's busy flag returns to
 * noExecFlag, then shows a restart toast, calls restartProc on the security view and, every so
 * often, refreshes free space.
 */
package com.welsatia.apps.securitycamera;

import android.util.Log;

import java.util.TimerTask;

class RestartTimerTask extends TimerTask {

	final CaptureHandler captureHandler;

	RestartTimerTask(CaptureHandler c) {
		captureHandler = c;
	}

	@Override
	public void run() {
		// Each wait polls every 500 ms and ends only when the flag changes; an interrupt just
		// starts the next sleep. The enabled settings are read when the task runs, not at capture
		// time.
		if(captureHandler.activity.sendMailEnabled){
			while(captureHandler.activity.sendMailExecFlag!=MainActivity.noExecFlag){
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {}
			}
		}
		if(captureHandler.activity.dropboxEnabled){
			while(captureHandler.activity.dropboxExecFlag!=MainActivity.noExecFlag){
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {}

			}
		}
		if(captureHandler.activity.audioEnabled){
			while(captureHandler.activity.currentMode!=MainActivity.noExecFlag){
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {}
			}
		}
		// Same order as CaptureHandler: the newer Drive setting is checked first, and only one
		// Drive wait runs.
		if(captureHandler.activity.googleDriveEnabled2){
			while(captureHandler.activity.googleDriveExecFlag!=MainActivity.noExecFlag){
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {}
			}
		} else if(captureHandler.activity.googleDriveEnabled){
			while(captureHandler.activity.googleDriveExecFlag!=MainActivity.noExecFlag){
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {}
			}
		}
		
		// The toast goes through the UI thread, while restartProc is called from this timer
		// thread.
		captureHandler.activity.runOnUiThread(new RestartToast(this));
		captureHandler.activity.securityView.restartProc();
		Log.i(MainActivity.class.getSimpleName(), "surfaceView.restartProc");

		// Free space is refreshed once every freeSpaceCheckInterval + 1 restarts. For example, a
		// freeSpaceCheckInterval of 4 means every 5th restart.
		captureHandler.activity.retryCount++;
		if (captureHandler.activity.retryCount > captureHandler.activity.freeSpaceCheckInterval) {
			captureHandler.activity.retryCount = 0;

			captureHandler.activity.updateFreeSpace();
			captureHandler.activity.securityView.setFreeMB(captureHandler.activity.freeSpaceMb);
		}
	}

}
