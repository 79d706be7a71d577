/*
 * Runs one animateStep on the view, then reposts itself on the view's handler after view.interval,
 * so it repeats.
 */
package com.welsatia.apps.securitycamera;

class MatrixAnimationTask implements Runnable {

	final MatrixImageView view;

	MatrixAnimationTask(MatrixImageView v) {
		view = v;
	}

	public void run() {
		view.animateStep();
		view.handler.postDelayed(this, view.interval);
	}

}
