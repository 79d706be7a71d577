/*
 * Runs the security view in face detection mode under Robolectric, with preview frames built from
 * images through OpenCV. startFaceDetection resets the preferences and launches the main screen.
 * It then switches face_detection on and replays a return from settings before pressing Start.
 * previewFrame turns a BGR Mat into an NV21 byte frame at the camera's preview size. feed hands
 * that frame to the view, sleeping first so each frame arrives after the detection interval. The
 * tests then read currentLevel, resetLevel and shutterCount to see whether the countdown ran and
 * whether a capture fired.
 */
package com.welsatia.apps.securitycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.hardware.Camera;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Face detection mode: frames with a face count the level down to a capture; a blank wall never does. */
@RunWith(RobolectricTestRunner.class)
public class FaceDetectionTest {

    /**
     * The face test reads this image with imread, so the file must exist on the machine running
     * the tests.
     */
    static final String FACE_PHOTO = "/usr/share/doc/opencv-doc/opencv4/html/julia_facedetect_sample.jpg";

    /** Launches the app, lets OpenCV load the cascade, turns face detection on in the settings and starts. */
    private MainActivity startFaceDetection() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // clear() drops values left by earlier tests, so only the keys written here, and the
        // face_detection flag added later, differ from the app defaults.
        prefs.edit().clear().putBoolean("focus", false).putString("detection_count", "1").commit();
        TestHost.prepareDevice();
        ActivityController<MainActivity> controller = TestHost.launchMain(null);
        MainActivity main = controller.get();
        // The detector must already exist after launch, before face detection is switched on.
        assertNotNull(main.securityView.nativeDetector);

        // Back from the settings screen with the checkbox ticked.
        prefs.edit().putBoolean("face_detection", true).commit();
        // Replaying the lifecycle makes the activity go through its resume path again after
        // face_detection has been committed, which is how the asserted faceDetection flag becomes
        // true.
        controller.pause().stop().restart().resume();
        main.startStopButton.performClick();
        // Idling runs the work the Start click posted, so isProcRunning can be checked right away.
        TestHost.idle();
        assertTrue(main.securityView.faceDetection);
        assertTrue(main.securityView.isProcRunning());
        return main;
    }

    /** A BGR picture resized to the camera's preview size, in the camera's NV21 layout. */
    private static byte[] previewFrame(MainActivity main, Mat bgr) {
        // Scaling to the preview size the camera reports gives a frame with the same byte count as
        // a real preview buffer.
        Camera.Size size = main.securityView.camera.getParameters().getPreviewSize();
        Mat resized = new Mat();
        Imgproc.resize(bgr, resized, new Size(size.width, size.height));
        Mat i420 = new Mat();
        // I420 is planar: a full Y plane, then the whole U plane, then the whole V plane, each
        // chroma plane a quarter of the Y size.
        Imgproc.cvtColor(resized, i420, Imgproc.COLOR_BGR2YUV_I420);
        byte[] planar = new byte[(int) i420.total()];
        i420.get(0, 0, planar);
        // For 640x480, ySize is 307200 and quarter is 76800, so the frame is 460800 bytes,
        // width*height*3/2; this assumes even width and height.
        int ySize = size.width * size.height;
        int quarter = ySize / 4;
        byte[] frame = new byte[ySize + 2 * quarter];
        System.arraycopy(planar, 0, frame, 0, ySize);
        // NV21 keeps the Y plane and then interleaves chroma as V,U pairs, so V is taken from the
        // second planar block and U from the first.
        for (int i = 0; i < quarter; i++) {
            frame[ySize + 2 * i] = planar[ySize + quarter + i];
            frame[ySize + 2 * i + 1] = planar[ySize + i];
        }
        return frame;
    }

    /** Feeds one frame a little after the detection interval (detection_level, 500 ms) has passed. */
    private static void feed(MainActivity main, byte[] frame) throws InterruptedException {
        // 550 ms clears the 500 ms interval with a 50 ms margin; with a shorter sleep, frames
        // could fall inside the interval.
        Thread.sleep(550);
        TestHost.feedFrame(main, frame);
        TestHost.idle();
    }

    @Test
    public void faceInSetCountOfFramesTriggersCapture() throws Exception {
        MainActivity main = startFaceDetection();
        byte[] face = previewFrame(main, Imgcodecs.imread(FACE_PHOTO));
        // Baseline shutter count, so the asserts check for change rather than an absolute number.
        int shots = main.shutterCount;
        SecurityView view = main.securityView;
        // The countdown below depends on this value: with 3, two frames give levels 2 and 1, and
        // the next one captures.
        assertEquals(3, view.resetLevel);

        feed(main, face);
        // The first face frame opens the 10 s window in which the count runs down.
        feed(main, face);
        // The second face frame still leaves the level at resetLevel, so the countdown starts with
        // the third frame.
        assertEquals(view.resetLevel, view.currentLevel);
        // Each face frame lowers currentLevel by one, and no capture may happen while the level is
        // above zero.
        for (int level = view.resetLevel - 1; level > 0; level--) {
            feed(main, face);
            assertEquals(level, view.currentLevel);
            assertEquals(shots, main.shutterCount);
        }
        // The frame after level 1 fires one capture, and the level goes back to resetLevel.
        feed(main, face);
        assertEquals(shots + 1, main.shutterCount);
        assertEquals(view.resetLevel, view.currentLevel);
    }

    @Test
    public void blankWallKeepsLevelAtReset() throws Exception {
        MainActivity main = startFaceDetection();
        // A flat BGR colour with no features, resized like the photo, so the detector has nothing
        // to find.
        byte[] wall = previewFrame(main, new Mat(480, 640, CvType.CV_8UC3, new Scalar(180, 190, 200)));
        int shots = main.shutterCount;

        // The first frame mirrors the face test's window-opening frame; none of the five after it
        // may move the level.
        feed(main, wall);
        for (int i = 0; i < 5; i++) {
            feed(main, wall);
            assertEquals(main.securityView.resetLevel, main.securityView.currentLevel);
        }
        assertEquals(shots, main.shutterCount);
    }
}
