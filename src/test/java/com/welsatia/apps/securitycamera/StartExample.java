/*
 * Walks the app's first launch under Robolectric and prints what it observes instead of asserting.
 * TestHost.prepareDevice has to run before any activity is built, so the permissions, billing
 * binder and back camera are in place when the launcher is created. The launcher's recorded intent
 * then goes to TestHost.launchMain, which also creates the preview surface. Start and Stop are
 * each followed by idle(), and frames are fed between them.
 */
package com.welsatia.apps.securitycamera;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command. It does the host's part only (TestHost: permissions, the store's
 * billing binder, a back camera, the preview surface and its frames), launches the launcher
 * activity, follows the intent it starts, presses Start, feeds camera frames and prints what the
 * main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        TestHost.prepareDevice();
        PermissionsCheckActivity launcher = Robolectric.buildActivity(PermissionsCheckActivity.class).setup().get();
        // Robolectric records the intent the launcher started instead of opening that activity; if
        // none was started this is null and the next line throws.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        System.out.println("Launcher started: " + next.getComponent().getClassName());
        MainActivity main = TestHost.launchMain(next).get();
        System.out.println("Camera opened: " + (main.securityView.camera != null));
        System.out.println("Buttons: [" + main.startStopButton.getText() + "] [" + main.screenSwitchButton.getText() + "]");

        main.startStopButton.performClick();
        TestHost.idle();
        byte[] frame = new byte[main.securityView.buffer.length];
        for (int i = 0; i < 5; i++) {
            TestHost.feedFrame(main, frame);
            // Five all-zero frames 600 ms apart leave about three seconds for work outside the
            // main looper before the state is printed.
            Thread.sleep(600);
        }
        System.out.println("After Start: button [" + main.startStopButton.getText() + "], overlay status "
                + main.overlayView.statusText + ", detecting " + main.securityView.isProcRunning()
                + ", level " + main.securityView.currentLevel);
        main.startStopButton.performClick();
        TestHost.idle();
        System.out.println("After Stop: button [" + main.startStopButton.getText() + "], overlay status "
                + main.overlayView.statusText);
    }
}
