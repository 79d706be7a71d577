package com.welsatia.apps.securitycamera;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.android.vending.billing.PlayStoreBillingStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The README's start command. It does the host's part only (permissions, the store's billing
 * binder, a back camera and the preview surface), launches the launcher activity, follows the
 * intent it starts, presses Start, feeds camera frames and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billing,
                new ComponentName("com.android.vending", "InAppBillingService"), new PlayStoreBillingStandIn(app));
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);

        PermissionsCheckActivity launcher = Robolectric.buildActivity(PermissionsCheckActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        System.out.println("Launcher started: " + next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(main.securityView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        System.out.println("Camera opened: " + (main.securityView.camera != null));
        System.out.println("Buttons: [" + main.startStopButton.getText() + "] [" + main.screenSwitchButton.getText() + "]");

        main.startStopButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowCamera camera = shadowOf(main.securityView.camera);
        byte[] frame = new byte[main.securityView.buffer.length];
        for (int i = 0; i < 5; i++) {
            camera.invokePreviewCallback(frame);
            Thread.sleep(600);
        }
        System.out.println("After Start: button [" + main.startStopButton.getText() + "], overlay status "
                + main.overlayView.statusText + ", detecting " + main.securityView.isProcRunning());
        main.startStopButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("After Stop: button [" + main.startStopButton.getText() + "], overlay status "
                + main.overlayView.statusText);
    }
}
