/*
 * Its a(int) callback sends an AppRate analytics event and writes the given rank to the debug log.
 */
package com.welsatia.apps.securitycamera;

import android.util.Log;

class RateListener implements c.a.a.f {

	final MainActivity activity;

	RateListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void a(int rank) {
		activity.sendAnalytics("AppRate",  "pushButton", "onClick", 0l);
		Log.d(MainActivity.class.getName(), Integer.toString(rank));
	}

}
