/*
 * Android service that hosts CameraHttpServer. onStartCommand reads the port and credentials from
 * the default shared preferences, builds and starts the server once, and moves the service to the
 * foreground with an ongoing notification. onDestroy stops the server. Bound clients get the
 * service through HttpServiceBinder and reach the server with getServer, where they register
 * listeners or update its fields.
 */
package com.welsatia.apps.securitycamera.httpd;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.welsatia.apps.securitycamera.DataCallback;
import com.welsatia.apps.securitycamera.R;

import java.io.IOException;

/**
 * HTTPサービスクラス.
 *
 */
public class HttpService extends Service {
	private final IBinder binder = new HttpServiceBinder(this);
	CameraHttpServer server = null;
	DataCallback startListener = null;
	DataCallback stopListener = null;
	DataCallback shutterListener = null;
	DataCallback talkListener = null;	
	DataCallback wakeupListener = null;
	/**
	 * Set only after the server has started, so later start commands reuse it instead of binding
	 * the port again; a failed start leaves this false and the next command tries again.
	 */
	boolean running = false;
	/**
	 * コンストラクタ.
	 */
	public HttpService() {
	}
	@Override
	public IBinder onBind(Intent intent) {
		return new HttpServiceBinder(this);
	}
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) { 
		if (running) {
			return START_STICKY;
		}
		int httpdPort;
		boolean httpdAuth;
		String httpdUserId;
		String httpdPassword;
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Ports are stored as strings; a non-numeric value makes parseInt throw
		// NumberFormatException, which is not caught here.
		httpdPort = Integer.parseInt(sharedPreferences.getString("httpd_port", "8080"));
		httpdAuth = sharedPreferences.getBoolean("httpd_auth", false);
		httpdUserId = sharedPreferences.getString("httpd_userid", "");
		httpdPassword = sharedPreferences.getString("httpd_passwd", "");
		boolean upnpEnable = sharedPreferences.getBoolean("httpd_upnp_enable", false);
		int upnpExternalPort = Integer.parseInt(sharedPreferences.getString("httpd_upnp_external_port", "8080"));
		Log.d("HttpService", "httpd_port:" + httpdPort);
		try {
			server = new CameraHttpServer(this, httpdPort);
			server.authEnabled = httpdAuth;
			server.userId = httpdUserId;
			server.password = httpdPassword;
			// Only the wakeup listener is wired here; the other listeners are left for bound
			// clients to set through getServer.
			server.setWakeupListener(new MainActivityLauncher(this));
			server.start();
			running = true;
			
			Notification.Builder mBuilder = new Notification.Builder(this);
			mBuilder.setContentTitle("SecuCam Server");
			mBuilder.setSmallIcon(R.drawable.ic_launcher);
			mBuilder.setWhen(0L);
			mBuilder.setOngoing(true);
			mBuilder.setAutoCancel(false);
			// The drawable id doubles as the notification id, which must be nonzero. If
			// construction or start throws IOException, this line is skipped and the service never
			// enters the foreground.
			startForeground(R.drawable.ic_launcher, mBuilder.build());
		} catch (IOException e) {
			e.printStackTrace();
		}
        return START_STICKY;	
	}
	@Override
	public void onDestroy() {
        stopForeground(true);		
		// The server is null when no start command ever ran; its constructor throwing also leaves
		// the field unassigned.
		if(server != null) {
			try {
				server.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}
	public CameraHttpServer getServer() {
		return server;
	}	
}
