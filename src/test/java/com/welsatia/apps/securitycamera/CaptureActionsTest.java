/*
 * Robolectric tests of what follows a capture: the sound and speech alerts, a failed save,
 * hand-offs to the option apps and movie recording. Each checks that detection starts again
 * afterwards. Each test writes settings and launches MainActivity through TestHost. It then starts
 * detection and forces or provokes a capture through capture. After that it polls shutterBusy, the
 * queue of started activities or the shadow states with real sleeps. restarted and handOffs stop
 * at deadlines, so a hang fails an assertion instead of blocking the run.
 */
package com.welsatia.apps.securitycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import com.welsatia.apps.securitycamera.googledriveoption.GDriveActivity;
import com.welsatia.apps.securitycamera.threads.MediaPlayThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CaptureActionsTest {

    /**
     * Prefixes of the option apps: an extra key or a class name is a prefix plus a short name.
     */
    private static final String MAIL = "com.welsatia.apps.securitycameramailoption.";
    private static final String DROPBOX = "com.welsatia.apps.securitycameradropboxoption.";
    private static final String DRIVE = "com.welsatia.apps.securitycameragoogledriveoption.";

    /** Settings for a quick capture: no autofocus, detection every frame, the shortest restart interval. */
    private static SharedPreferences.Editor settings() {
        // clear() drops settings left by earlier tests. The editor is returned uncommitted, so
        // each caller adds its own keys and then commits.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear()
                .putBoolean("focus", false).putBoolean("image_capture", false)
                .putString("detection_level", "0").putString("detection_interval", "0");
    }

    /**
     * Launches the main screen, starts detection and feeds frames of a moving block until the
     * motion triggers, or fires the shutter first as the app's force shutter does.
     */
    private static MainActivity launchAndCapture(boolean forceShutter) throws Exception {
        TestHost.prepareDevice();
        return capture(TestHost.launchMain(null).get(), forceShutter);
    }

    private static MainActivity capture(MainActivity main, boolean forceShutter) throws Exception {
        main.startStopButton.performClick();
        TestHost.idle();
        if (forceShutter) {
            // The forced shutter is requested before any frame, so the first frame can already
            // trigger the capture.
            main.securityView.requestForceShutter();
        }
        // Up to 8 frames, offset 0, 40, 0, 40 and so on, so consecutive frames always differ. The
        // loop stops as soon as shutterBusy is set.
        for (int i = 0; i < 8 && !main.securityView.shutterBusy; i++) {
            TestHost.feedFrame(main, TestHost.frame(main, i % 2 * 40, 1));
            // Gives the work that a frame sets off time to run before the next frame.
            Thread.sleep(20);
        }
        // Fails when neither the forced shutter nor 8 moving frames triggered a capture.
        assertTrue(main.securityView.shutterBusy);
        return main;
    }

    /** True once the detection restart has cleared shutterBusy within the given time. */
    private static boolean restarted(MainActivity main, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        // Polls every 50 ms; false means the capture was still busy at the deadline.
        while (main.securityView.shutterBusy && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        return !main.securityView.shutterBusy;
    }

    /** The hand-offs started for a result, by request code. */
    private static Map<Integer, IntentForResult> handOffs(MainActivity main, int count) throws Exception {
        // Keyed by request code, so a second start with the same code replaces the first.
        Map<Integer, IntentForResult> started = new HashMap<Integer, IntentForResult>();
        long end = System.currentTimeMillis() + 3000;
        while (started.size() < count && System.currentTimeMillis() < end) {
            // Each call takes one entry off the shadow's queue; null means nothing new has started
            // yet.
            IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
            if (next == null) {
                Thread.sleep(20);
            } else {
                started.put(next.requestCode, next);
            }
        }
        // May hold fewer than count entries if 3 seconds pass first; a lookup of a missing code
        // then gives null.
        return started;
    }

    @Test
    public void soundAndSpeechRunOnCaptureAndDetectionRestartsAfterPlayback() throws Exception {
        File sound = new File(RuntimeEnvironment.getApplication().getFilesDir(), "alarm.mp3");
        // The file only has to exist. The shadow player needs media info for a source before it
        // can prepare, so every source gets a length of 1000 ms and no prepare delay.
        new FileOutputStream(sound).close();
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
        // A one-element array lets the anonymous listener hand back the created shadow.
        final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(MediaPlayer mediaPlayer, ShadowMediaPlayer shadow) {
                player[0] = shadow;
            }
        });
        settings().putString("audio_file", sound.getPath()).putBoolean("talk", true)
                .putString("talk_message", "Intruder alert").commit();

        MainActivity main = launchAndCapture(true);
        ShadowTextToSpeech tts = shadowOf(main.textToSpeech);
        // The speech engine's init is driven by hand; the app records the outcome as a preference.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("true", main.getPreference("KEY_TEXT_TO_SPEECH_USABLE", null));

        long end = System.currentTimeMillis() + 3000;
        // Idles the main looper on each pass so that work posted there by the alert runs.
        while ((tts.getLastSpokenText() == null || player[0] == null || player[0].getState() != ShadowMediaPlayer.State.STARTED)
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            TestHost.idle();
        }
        assertEquals("Intruder alert", tts.getLastSpokenText());
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        // The mode stays busy while the sound plays.
        assertEquals(MainActivity.busyFlag, main.currentMode);

        // Advancing the looper by one second plays the 1000 ms sound to its end, and completion
        // moves the mode back to noExecFlag.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(MainActivity.noExecFlag, main.currentMode);
        assertTrue(restarted(main, 6000));
    }

    @Test
    public void aSoundThatFailsToPlayLeavesThePlayerFreeForTheNext() throws Exception {
        final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(MediaPlayer mediaPlayer, ShadowMediaPlayer shadow) {
                player[0] = shadow;
            }
        });
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
        File sound = new File(RuntimeEnvironment.getApplication().getFilesDir(), "alarm.mp3");
        new FileOutputStream(sound).close();
        TestHost.prepareDevice();
        MainActivity main = TestHost.launchMain(null).get();

        // run() executes each play on the test thread, one after the other. The first path does
        // not exist, and the second play must still get a player of its own.
        new MediaPlayThread(main, sound.getPath() + ".missing", 0).run();
        new MediaPlayThread(main, sound.getPath(), 0).run();
        TestHost.idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After completion the player has been released.
        assertEquals(ShadowMediaPlayer.State.END, player[0].getState());
    }

    @Test
    public void detectionRestartsAfterAPictureThatCouldNotBeSaved() throws Exception {
        settings().putBoolean("image_capture", true).commit();
        TestHost.prepareDevice();
        MainActivity main = TestHost.launchMain(null).get();
        // The private folder cannot be written: a file stands in its place.
        File files = main.getFilesDir();
        for (File file : files.listFiles()) {
            file.delete();
        }
        // delete only removes an empty folder, hence the loop above. Both steps must succeed for
        // the save to fail.
        assertTrue(files.delete() && files.createNewFile());

        capture(main, true);
        assertTrue(restarted(main, 6000));
        // Puts the folder back for code that runs later.
        files.delete();
        files.mkdir();
    }

    @Test
    public void handOffsStartTheOptionAppsAndDetectionRestartsAfterTheirResults() throws Exception {
        // dropboxFilename makes the upload hand-off carry the file name, as checked below.
        settings().putBoolean("sendmail", true).putBoolean("dropbox", true).putBoolean("dropboxFilename", true)
                .putBoolean("googledrive", true).commit();
        MainActivity main = launchAndCapture(true);

        Map<Integer, IntentForResult> started = handOffs(main, 3);
        IntentForResult mail = started.get(MainActivity.sendMailRequestCode);
        IntentForResult dropbox = started.get(MainActivity.dropboxRequestCode);
        IntentForResult drive = started.get(MainActivity.googleDriveRequestCode);
        assertEquals(MAIL + "SendmailActivity", mail.intent.getComponent().getClassName());
        // Mail receives the saved picture's path. The upload hand-off gets the same path and its
        // file name, and the drive hand-off a fixed name.
        File picture = new File(mail.intent.getStringExtra(MAIL + "uri"));
        assertTrue(picture.isFile());
        assertEquals(DROPBOX + "UploadActivity", dropbox.intent.getComponent().getClassName());
        assertEquals(picture.getPath(), dropbox.intent.getStringExtra(DROPBOX + "uri"));
        assertEquals(picture.getName(), dropbox.intent.getStringExtra(DROPBOX + "fname"));
        assertEquals(DRIVE + "MainActivity", drive.intent.getComponent().getClassName());
        assertEquals("uploadImage.jpg", drive.intent.getStringExtra(DRIVE + "fname"));

        // A cancelled hand-off still counts as finished; detection restarts once all three have
        // answered.
        shadowOf(main).receiveResult(mail.intent, Activity.RESULT_OK, null);
        shadowOf(main).receiveResult(dropbox.intent, Activity.RESULT_CANCELED, null);
        shadowOf(main).receiveResult(drive.intent, Activity.RESULT_OK, null);
        assertTrue(restarted(main, 6000));
    }

    @Test
    public void restartWaitsForABusyHandOffButNotForAMissingOptionApp() throws Exception {
        // With activity checks on, starting an activity that no manifest declares throws. So the
        // mail app is missing, while the in-app GDriveActivity still starts.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        settings().putBoolean("sendmail", true).putBoolean("googledrive2", true).commit();
        MainActivity main = launchAndCapture(true);

        IntentForResult drive = handOffs(main, 1).get(MainActivity.googleDriveRequestCode);
        assertEquals(GDriveActivity.class.getName(), drive.intent.getComponent().getClassName());
        // While the drive result is outstanding, detection must not restart within 5.6 s. The mail
        // flag shows that the missing app is not waited for.
        assertFalse(restarted(main, 5600));
        assertEquals(MainActivity.noExecFlag, main.sendMailExecFlag);

        shadowOf(main).receiveResult(drive.intent, Activity.RESULT_CANCELED, null);
        // Once the drive result arrives, the restart follows within 1.5 s.
        assertTrue(restarted(main, 1500));
    }

    @Test
    public void movieWithDefaultFocusRecordsForTheRecordingTimeAndHandsItsPathOn() throws Exception {
        File folder = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // Gives camera 0 a high-quality camcorder profile so that the recorder can be configured.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(
                5, CamcorderProfile.QUALITY_HIGH, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                1000000, 30, 640, 480, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
        settings().putBoolean("movie_capture", true).putString("file_dialog", folder.getPath())
                .putString("recording_time", "0").putBoolean("sendmail", true).remove("focus").commit();
        MainActivity main = launchAndCapture(false);
        long started = System.currentTimeMillis();

        // mediaRecorder is read by reflection from the security view.
        MediaRecorder recorder = ReflectionHelpers.getField(main.securityView, "mediaRecorder");
        ShadowMediaRecorder recording = shadowOf(recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recording.getState());
        String movie = recording.getOutputPath();
        assertEquals(folder, new File(movie).getParentFile());
        TestHost.idle();
        assertTrue(ShadowToast.showedToast("Now Picture Recording..."));

        long end = System.currentTimeMillis() + 6000;
        // Waits up to 6 s for the recording to end by either measure.
        while (main.securityView.isMovieRecording() && recording.getState() == ShadowMediaRecorder.STATE_RECORDING
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // Measured from after the capture started, so this is a lower bound on the recording
        // length.
        assertTrue(System.currentTimeMillis() - started > 4500);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recording.getState());
        TestHost.idle();
        assertFalse(main.securityView.isMovieRecording());

        IntentForResult mail = handOffs(main, 1).get(MainActivity.sendMailRequestCode);
        // The movie's path goes to the mail app under the movfile key.
        assertEquals(movie, mail.intent.getStringExtra(MAIL + "movfile"));
        shadowOf(main).receiveResult(mail.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void aMovieThatCannotStartReleasesItsRecorderAndDetectionRestarts() throws Exception {
        // The camera offers no camcorder profile, so the recorder cannot be set up.
        settings().putBoolean("movie_capture", true).putString("recording_time", "0").commit();
        MainActivity main = launchAndCapture(false);
        // The recorder object exists even though it cannot be set up, and the test watches its
        // shadow.
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) ReflectionHelpers.getField(main.securityView, "mediaRecorder"));

        long end = System.currentTimeMillis() + 6000;
        // Waits up to 6 s for the failed recording to release its recorder.
        while (recorder.getState() != ShadowMediaRecorder.STATE_RELEASED && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        TestHost.idle();
        assertFalse(main.securityView.isMovieRecording());
        // After the failed start, detection must still restart.
        assertTrue(restarted(main, 6000));
    }
}
