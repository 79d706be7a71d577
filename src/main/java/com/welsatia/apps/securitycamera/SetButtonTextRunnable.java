/*
 * Sets MainActivity's start/stop button label on the UI thread and picks its background by that
 * text: the start label gets shape_strong_button_corners2, any other text
 * shape_strong_button_corners.
 */
package com.welsatia.apps.securitycamera;

class SetButtonTextRunnable implements Runnable {
    final MainActivity activity;
    final String text;

    SetButtonTextRunnable(MainActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        activity.startStopButton.setText(text);
        if (text.equals(activity.getString(R.string.main_button_start))) {
            activity.startStopButton.setBackgroundResource(R.drawable.shape_strong_button_corners2);
        } else {
            activity.startStopButton.setBackgroundResource(R.drawable.shape_strong_button_corners);
        }
    }
}
