/*
 * Supplies what a real device and the Play Store would give the app under Robolectric, so tests
 * can drive its activities and services. prepareDevice comes first. launchMain then builds
 * MainActivity and fires surfaceCreated itself, because nothing else creates the shadow
 * SurfaceView's surface. feedFrame and frame work only after that, since both reach
 * main.securityView.camera. idle runs whatever the main looper has queued, and tests call it after
 * each step that posts work.
 */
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

import java.util.Arrays;
import java.util.Random;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part that a device and the Play Store play for the app: permissions, the billing
 * service, a back camera, the preview surface and its frames.
 */
public class TestHost {

    /** Grants the three permissions, registers the billing stand-in and adds a back camera. */
    public static PlayStoreBillingStandIn prepareDevice() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        PlayStoreBillingStandIn store = new PlayStoreBillingStandIn(app);
        // The action and package have to match the intent the app binds with for Robolectric to
        // hand it this store binder.
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billing,
                new ComponentName("com.android.vending", "InAppBillingService"), store);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers camera id 0 with the shadow camera, so camera count and CameraInfo queries
        // report one back-facing camera.
        ShadowCamera.addCameraInfo(0, back);
        return store;
    }

    /** Launches MainActivity with the given intent (or none) and creates its preview surface. */
    public static ActivityController<MainActivity> launchMain(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Runs tasks the activity posted while being set up, before surfaceCreated is delivered.
        idle();
        createSurface(controller.get());
        return controller;
    }

    public static void createSurface(MainActivity main) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(main.securityView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    /** Hands one preview frame to the callback the app registered with the camera. */
    public static void feedFrame(MainActivity main, byte[] frame) {
        shadowOf(main.securityView.camera).invokePreviewCallback(frame);
    }

    /** An NV21 frame: dark background, a bright textured block shifted right by offset; dimmed by divisor. */
    public static byte[] frame(MainActivity main, int offset, int divisor) {
        Camera.Size size = main.securityView.camera.getParameters().getPreviewSize();
        int w = size.width;
        int h = size.height;
        // NV21 size is a w*h luma plane then w*h/2 bytes of interleaved chroma; 640x480 gives
        // 307200 + 153600 = 460800 bytes. Chroma 128 is neutral, so the frame is grey-scale.
        byte[] data = new byte[w * h * 3 / 2];
        Arrays.fill(data, 0, w * h, (byte) (16 / divisor));
        Arrays.fill(data, w * h, data.length, (byte) 128);
        // A fixed seed gives the same block texture on every call, so two frames differ only by
        // offset and divisor.
        Random random = new Random(7);
        for (int y = h / 4; y < h * 3 / 4; y += 8) {
            for (int x = w / 4; x < w * 3 / 4; x += 8) {
                // 128 + nextInt(128) lies in 128..255; divisor 2 gives 64..127 and turns the
                // background 16 into 8. Values above 127 wrap to negative bytes but keep their
                // unsigned bits.
                byte value = (byte) ((128 + random.nextInt(128)) / divisor);
                for (int row = y; row < y + 8; row++) {
                    // Tiles are 8x8 across the middle half of the frame; an offset beyond about
                    // w/4 - 8 pushes the last tile in a row into the next row.
                    Arrays.fill(data, row * w + x + offset, row * w + x + offset + 8, value);
                }
            }
        }
        return data;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
