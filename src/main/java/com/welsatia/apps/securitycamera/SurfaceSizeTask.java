/*
 * Sizes the security view to the default display, in pixels.
 */
package com.welsatia.apps.securitycamera;

import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

class SurfaceSizeTask implements Runnable {

	final MainActivity activity;

	SurfaceSizeTask(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void run() {
		Display display = ((WindowManager) activity.getSystemService(MainActivity.WINDOW_SERVICE)).getDefaultDisplay();
		// Below Honeycomb MR2 the older Display getWidth and getHeight calls are used; later
		// versions read DisplayMetrics from the window manager's display.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2){
			activity.securityView.setLayoutSize(display.getWidth(), display.getHeight());
		} else {
			DisplayMetrics disp = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(disp);
			activity.securityView.setLayoutSize(disp.widthPixels, disp.heightPixels);
		}
	}

}
