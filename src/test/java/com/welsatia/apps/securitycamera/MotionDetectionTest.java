/*
 * Robolectric tests that drive the main screen's detection with synthetic preview frames from
 * TestHost and check what it captures, logs and reports. launch stores the save folder, the period
 * and extra key/value preferences, then starts MainActivity. feed pushes one frame every 150 ms;
 * the moving block alternates 40 px offsets using the moves counter that all feed calls in a test
 * share. Results are read from the save folder, main.privateFiles, the ActiveLog table, and fields
 * of securityView and overlayView. Saving and timers run on other threads, so many checks poll
 * with sleeps.
 */
package com.welsatia.apps.securitycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The main screen's motion detection on preview frames, the capture it triggers, and its services. */
@RunWith(RobolectricTestRunner.class)
public class MotionDetectionTest {
    /**
     * A fresh folder for each test becomes the file_dialog save path, so saved-file counts start
     * at zero.
     */
    @Rule
    public TemporaryFolder saveFolder = new TemporaryFolder();

    /** Sets the save folder, a 100 ms detection period and the given preferences, then launches. */
    private MainActivity launch(Object... prefs) {
        // feed sleeps 150 ms between frames, so each frame comes after this 100 ms period has
        // passed.
        android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                RuntimeEnvironment.getApplication()).edit()
                .putString("file_dialog", saveFolder.getRoot().getPath()).putString("detection_level", "100");
        // prefs is read as key, value pairs: a null value removes the key, a Boolean is stored as
        // a boolean, and anything else is cast to String. An odd count throws on the last key's
        // missing value.
        for (int i = 0; i < prefs.length; i += 2) {
            if (prefs[i + 1] == null) {
                editor.remove((String) prefs[i]);
            } else if (prefs[i + 1] instanceof Boolean) {
                editor.putBoolean((String) prefs[i], (Boolean) prefs[i + 1]);
            } else {
                editor.putString((String) prefs[i], (String) prefs[i + 1]);
            }
        }
        // commit writes the values before returning, so the activity reads them when it launches.
        editor.commit();
        TestHost.prepareDevice();
        return TestHost.launchMain(null).get();
    }

    /**
     * JUnit makes a new instance for each test, so the counter restarts at zero per test but
     * carries over between feed calls within one test.
     */
    private int moves = 0;

    /** Feeds frames (the block moving 40 px back and forth when moving), one per detection period. */
    private void feed(MainActivity main, int count, boolean moving, int divisor) throws Exception {
        for (int i = 0; i < count; i++) {
            int offset = 0;
            if (moving) {
                // Even counts give offset 40 and odd counts give 0, so consecutive moving frames
                // always differ, while still frames stay at 0.
                offset = moves++ % 2 == 0 ? 40 : 0;
            }
            TestHost.feedFrame(main, TestHost.frame(main, offset, divisor));
            Thread.sleep(150);
        }
    }

    private static List<String> activeLog() {
        List<String> lines = new ArrayList<String>();
        // Ordered by _id, so messages come back in the order they were written.
        Cursor cursor = AppUtils.database.rawQuery("select message from ActiveLog order by _id", null);
        while (cursor.moveToNext()) {
            lines.add(cursor.getString(0));
        }
        cursor.close();
        return lines;
    }

    @Test
    public void startCapturesMovingBlockRestartsAfterIntervalAndStopStops() throws Exception {
        MainActivity main = launch();
        Camera camera = main.securityView.camera;
        main.startStopButton.performClick();
        TestHost.idle();
        assertEquals(main.getString(R.string.main_button_stop), main.startStopButton.getText().toString());
        assertEquals("DETECTING", main.overlayView.statusText);

        // Still frames go in first, so the movement starts from frames identical to the ones
        // before it.
        feed(main, 3, false, 1);
        // Moving frames go in until the camera asks for autofocus, at most eight of them. The
        // capture then waits for the focus callback, which the test invokes by hand, and one more
        // frame follows it.
        for (int i = 0; i < 8 && !shadowOf(camera).hasRequestedAutoFocus(); i++) {
            feed(main, 1, true, 1);
        }
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        feed(main, 1, true, 1);

        String savedLine = main.getString(R.string.log_msg_action_picture_end);
        // The save runs off the test thread, so the log is polled every 50 ms, for up to 5 s,
        // until the end-of-picture message appears.
        for (int i = 0; i < 100 && !activeLog().contains(savedLine); i++) {
            Thread.sleep(50);
        }
        assertTrue(activeLog().containsAll(Arrays.asList(main.getString(R.string.log_msg_start_proc),
                main.getString(R.string.log_msg_execute_action), savedLine)));
        File[] saved = saveFolder.getRoot().listFiles();
        assertEquals(1, saved.length);
        // The name is eight digits, an underscore, six digits, then sequence _0001. It must match
        // the private copy's name, and the bytes must open with the JPEG start marker FF D8.
        assertTrue(saved[0].getName(), saved[0].getName().matches("\\d{8}_\\d{6}_0001\\.jpg"));
        assertEquals(main.privateFiles.get(0).getName(), saved[0].getName());
        byte[] jpeg = java.nio.file.Files.readAllBytes(saved[0].toPath());
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);

        // detection_interval "0": detection restarts 5 s after the capture
        assertTrue(main.securityView.shutterBusy);
        // shutterBusy stays set through the wait after a capture; polling for up to 8 s covers the
        // 5 s restart.
        for (int i = 0; i < 80 && main.securityView.shutterBusy; i++) {
            Thread.sleep(100);
        }
        assertFalse(main.securityView.shutterBusy);
        TestHost.idle();
        assertEquals("RESTART DETECTION", ShadowToast.getTextOfLatestToast());
        feed(main, 5, true, 1);
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        // The focus callback fires, but no frame is fed before stop, so the private-file count
        // checked below stays at one.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);

        main.startStopButton.performClick();
        TestHost.idle();
        assertEquals(main.getString(R.string.main_button_start), main.startStopButton.getText().toString());
        assertFalse(main.securityView.isProcRunning());
        // Frames fed after stop must save nothing: there is still one private copy and one saved
        // file.
        feed(main, 3, true, 1);
        assertEquals(1, main.privateFiles.size());
        assertEquals(1, saveFolder.getRoot().list().length);
        assertTrue(activeLog().contains(main.getString(R.string.log_msg_stop_proc)));
    }

    @Test
    public void stillFramesAndMovingFramesInLowLightNeverTrigger() throws Exception {
        // With focus off, capture needs no autofocus callback; gloomy_stop at level 40 pauses
        // detection on dark frames.
        MainActivity main = launch("focus", false, "gloomy_stop", true, "gloomy_stop_level", "40");
        main.startStopButton.performClick();
        TestHost.idle();

        feed(main, 10, false, 1);
        assertEquals(0, main.privateFiles.size());
        assertFalse(main.securityView.shutterBusy);

        // Divisor 5 makes the frames dark enough to log the low-light stop, so the movement saves
        // nothing. The divisor 1 frames that follow log the restart and produce one capture.
        feed(main, 8, true, 5);
        assertEquals(0, main.privateFiles.size());
        assertTrue(activeLog().contains(main.getString(R.string.log_msg_low_light_detection_stop)));

        feed(main, 5, true, 1);
        assertEquals(1, main.privateFiles.size());
        assertTrue(activeLog().contains(main.getString(R.string.log_msg_low_light_detection_start)));
    }

    @Test
    public void captureFollowsDetectionCountOfMovingFrames() throws Exception {
        MainActivity main = launch("focus", false, "detection_count", "3");
        main.startStopButton.performClick();
        TestHost.idle();
        feed(main, 2, false, 1);

        // count 3: a cell must move in 3 + 2 detection passes in a row
        feed(main, 4, true, 1);
        // After two still frames, four moving frames are one short of the 3 + 2 passes; the fifth
        // moving frame saves the file.
        assertEquals(0, main.privateFiles.size());
        feed(main, 1, true, 1);
        assertEquals(1, main.privateFiles.size());
    }

    @Test
    public void privateCopiesKeepTheKeptCountAndDefaultSaveFolderTheMaxFileCount() throws Exception {
        // max_file_count index 1 = 10 files; no folder chosen, so the default save folder; the
        // Dropbox upload (file name option off) takes the fixed name uploadImage.jpg
        MainActivity main = launch("max_file_count", "1", "timestamp", true, "file_dialog", null, "dropbox", true);
        // With file_dialog removed, copies go to the root of external storage.
        File folder = Environment.getExternalStorageDirectory();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Twelve captures go straight to the data callback, bypassing detection. Each waits, up to
        // 5 s, until a file named like the newest private copy exists in the folder, so every save
        // finishes before the next starts.
        for (int i = 1; i <= 12; i++) {
            main.securityView.appCallback.onDataReady(jpeg.toByteArray(), "");
            File saved = new File(folder, main.privateFiles.get(main.privateFiles.size() - 1).getName());
            for (int wait = 0; wait < 100 && !saved.exists(); wait++) {
                Thread.sleep(50);
            }
        }
        String[] privateNames = main.getFilesDir().list((dir, name) -> name.endsWith(".jpg"));
        Arrays.sort(privateNames);
        // Twelve private copies were written and _0008 is the oldest left, so keptFileCount must
        // be five (_0008 to _0012).
        assertEquals(MainActivity.keptFileCount, privateNames.length);
        assertTrue(privateNames[0].endsWith("_0008.jpg"));
        String[] savedNames = folder.list((dir, name) -> name.endsWith(".jpg"));
        Arrays.sort(savedNames);
        // The save folder keeps ten files, _0003 to _0012; the first two captures are removed.
        assertEquals(10, savedNames.length);
        assertTrue(savedNames[0].endsWith("_0003.jpg"));
    }

    @Test
    public void previewFramesAreReadInTheCamerasNV21Layout() throws Exception {
        MainActivity main = launch();
        main.startStopButton.performClick();
        TestHost.idle();
        // A red frame: Y 81, then V 240 and U 90 interleaved, V first
        byte[] red = new byte[main.securityView.buffer.length];
        // The preview buffer is width x height x 3/2 bytes, so its first two thirds are the Y
        // plane and the rest is the interleaved chroma pairs.
        int ySize = red.length * 2 / 3;
        Arrays.fill(red, 0, ySize, (byte) 81);
        for (int i = ySize; i < red.length; i += 2) {
            red[i] = (byte) 240;
            red[i + 1] = (byte) 90;
        }
        TestHost.feedFrame(main, red);
        // A pixel decoded with V first comes out red above 240, with green and blue below 16;
        // reading U first would mix the two chroma values the other way round and fail these
        // bounds.
        int pixel = main.securityView.bitmap.getPixel(0, 0);
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 240 && Color.green(pixel) < 16 && Color.blue(pixel) < 16);
    }

    @Test
    public void forcedShutterFiresAtItsDeadlineAndSetsTheNext() throws Exception {
        // force_shutter index 1 = every minute
        MainActivity main = launch("focus", false, "force_shutter", "1");
        main.startStopButton.performClick();
        TestHost.idle();
        feed(main, 3, false, 1);
        // After three periods, more than 50 s of the one-minute period remain on the overlay.
        assertTrue(main.overlayView.getReduceTime() > 50000);

        // The deadline is pulled to 1.5 s ahead. The two frames that follow (about 300 ms) come
        // before it, and single frames then go on until the capture, at most 20 of them (about 3
        // s).
        ReflectionHelpers.setField(main.securityView, "forceShutterDeadline", System.currentTimeMillis() + 1500);
        feed(main, 2, false, 1);
        assertEquals(0, main.privateFiles.size());
        for (int i = 0; i < 20 && main.privateFiles.isEmpty(); i++) {
            feed(main, 1, false, 1);
        }
        assertEquals(1, main.privateFiles.size());
        long next = (Long) ReflectionHelpers.getField(main.securityView, "forceShutterDeadline");
        // After the forced capture, the next deadline is set about a minute later, so more than 55
        // s remain.
        assertTrue(next - System.currentTimeMillis() > 55000);
    }

    @Test
    public void servicesRecordAnalyticsAnswerUnpaidAndReportCrashes() throws Exception {
        // A launch count of 4, stored under app_rate before launch, leads to the rate dialog that
        // this test accepts below.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_rate", 0).edit().putInt("launches", 4).commit();
        MainActivity main = launch();
        TestHost.idle();
        // The read defaults to true, so false proves the bill check wrote false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("purchasedItem001", true));
        assertTrue(activeLog().contains("[Bill] Bill Check result:false"));
        assertEquals(View.GONE, main.inMobiBanner.getVisibility());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.idle();
        // The first hit is the create event labelled with the settings code; the last one,
        // recorded after the dialog was accepted, has category AppRate.
        List<Map<String, String>> hits = ((AnalyticsApplication) main.getApplication()).getTracker().getHits();
        assertEquals("create", hits.get(0).get("&ea"));
        assertEquals(main.buildSettingsCode(), hits.get(0).get("&el"));
        assertEquals("AppRate", hits.get(hits.size() - 1).get("&ec"));

        // An exception thrown on a new thread reaches the default uncaught-exception handler.
        // After join, the keys 006_setting and 005_endtime read below hold the settings code and
        // the last capture time.
        Thread crashing = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("crash");
            }
        });
        crashing.start();
        crashing.join();
        assertEquals(main.buildSettingsCode(), com.b.a.b_2.b().get("006_setting"));
        assertEquals(AppUtils.getLastCaptureTime(), com.b.a.b_2.b().get("005_endtime"));
    }
}
