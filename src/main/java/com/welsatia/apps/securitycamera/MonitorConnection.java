/*
 * Links the activity to the bound HTTP service. On connect it stores the service and its server,
 * shares the overlay status text, and registers callbacks for remote shutter, start, stop and,
 * when enabled, talk.
 */
package com.welsatia.apps.securitycamera;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.welsatia.apps.securitycamera.httpd.HttpServiceBinder;

class MonitorConnection implements ServiceConnection {

	final MainActivity activity;

	MonitorConnection(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		activity.httpService = ((HttpServiceBinder) service).getService();
		activity.httpServer = activity.httpService.getServer();
		activity.httpServer.setStatus(activity.overlayView.statusText);
		// Each callback gets this connection and reaches the activity through it.
		activity.httpServer.setShutterListener(new ShutterStartListener(this));

		activity.httpServer.setStartListener(new StartClickListener(this));
		activity.httpServer.setStopListener(new StopClickListener(this));
		// Checked at connect time; the main screen reconnects on return from the settings screen.
		if (activity.talkEnabled && activity.textToSpeech != null) {
			activity.httpServer.setTalkListener(new TalkListener(this));
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		// Both are cleared, so CaptureHandler's null check stops publishing images to a server
		// that is gone.
		activity.httpService = null;
		activity.httpServer = null;
	}

}
