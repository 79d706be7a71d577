/*
 * Sets the security view's layout size to 0 by 0; SurfaceSizeTask is the one that passes screen
 * pixels.
 */
package com.welsatia.apps.securitycamera;

class SurfaceResizeTask implements Runnable {

	final MainActivity activity;

	SurfaceResizeTask(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void run() {
		activity.securityView.setLayoutSize(0, 0);
	}

}
