/*
 * DataCallback that ignores both arguments and starts MainActivity from the HttpService context.
 * FLAG_ACTIVITY_NEW_TASK is required because a service, not an activity, starts it.
 */
package com.welsatia.apps.securitycamera.httpd;

import android.content.Intent;

import com.welsatia.apps.securitycamera.DataCallback;
import com.welsatia.apps.securitycamera.MainActivity;

/**
 * DataCallbackから、MainActivityを起動する為のクラス
 *
 */
class MainActivityLauncher implements DataCallback {
	final HttpService service;
	MainActivityLauncher(HttpService service) {
		this.service = service;
	}
	@Override
	public void onDataReady(byte[] ret, String value) {
		Intent intent = new Intent(service, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		service.startActivity(intent);
	}
}
