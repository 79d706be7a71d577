/*
 * Tests the Google Drive options, where the uploads, the remote-control file and the remote viewer
 * all meet in the drive folder under the app's files directory. Screens that ask for sign-in or
 * upload record their intent, and the test builds GDriveActivity or RemoteOperationActivity from
 * it. It then hands the result back with receiveResult, since nothing routes it automatically.
 * Uploads, the remote poller and the drive task work off the main thread, so waitFor polls a
 * condition while idling the main looper, within a time limit. Tests that start a background loop
 * set its stop flag before returning.
 */
package com.welsatia.apps.securitycamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.IBinder;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ListAdapter;

import com.welsatia.apps.securitycamera.googledriveoption.GDriveActivity;
import com.welsatia.apps.securitycamera.googledriveoption.UploadService;
import com.welsatia.apps.securitycamera.googledriveoption.UploadServiceListenerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/** Google Drive jobs on the local Drive folder: sign-in, upload on capture, the upload service, remote control and viewer. */
@RunWith(RobolectricTestRunner.class)
public class GoogleDriveTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Prefix for the intent extra keys GDriveActivity reads: uri, fname, data and movfile.
     */
    private static final String EXTRA = "com.welsatia.apps.securitycameragoogledriveoption.";
    private final File drive = new File(app.getFilesDir(), "drive");

    @Test
    public void tickingGoogleDriveSignsInAndStaysTicked() {
        TestHost.prepareDevice();
        SettingActivity settings = openSettings(TestHost.launchMain(null).get());
        // Tapping the row, rather than toggling the box, goes through the preference's click
        // handling, which starts sign-in for a result.
        CheckBoxPreference box = (CheckBoxPreference) settings.findPreference("googledrive2");
        click(settings, box);

        ShadowActivity.IntentForResult auth = shadowOf(settings).getNextStartedActivityForResult();
        // The sign-in screen finishes by itself with RESULT_OK; passing that back to the settings
        // screen is what leaves the box ticked.
        GDriveActivity signIn = Robolectric.buildActivity(GDriveActivity.class, auth.intent).setup().get();
        TestHost.idle();
        assertTrue(signIn.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        shadowOf(settings).receiveResult(auth.intent, shadowOf(signIn).getResultCode(), null);
        assertTrue(box.isChecked());
        assertTrue(prefs().getBoolean("googledrive2", false));
    }

    @Test
    public void captureUploadsPictureAndOverwritesItNextTime() throws Exception {
        // Committed before launch, so the main screen sees these preferences when it starts.
        prefs().edit().putBoolean("googledrive2", true).putBoolean("focus", false).commit();
        TestHost.prepareDevice();
        final MainActivity main = TestHost.launchMain(null).get();
        main.startStopButton.performClick();
        TestHost.idle();

        byte[] first = capture(main, (byte) 0);
        byte[] second = capture(main, (byte) 120);
        // The two captures use different grey levels, so different uploads prove the second really
        // replaced the first; one file in the folder shows it was overwritten, not added.
        assertFalse(Arrays.equals(first, second));
        assertEquals(1, drive.list().length);
    }

    @Test
    public void uploadOfUnreadableFileFailsAndCloses() throws Exception {
        // An earlier upload whose bytes must stay unchanged through both failed attempts.
        File uploaded = new File(writePicture("drive/uploadImage.jpg", Color.BLUE));
        byte[] kept = Files.readAllBytes(uploaded.toPath());
        String gone = new File(app.getFilesDir(), "gone.jpg").getPath();
        // The picture attempt points uri at a file that was never created; the movie attempt uses
        // the data and movfile extras, with movfile missing.
        Intent picture = new Intent(app, GDriveActivity.class)
                .putExtra(EXTRA + "uri", gone).putExtra(EXTRA + "fname", "uploadImage.jpg");
        Intent movie = new Intent(app, GDriveActivity.class).putExtra(EXTRA + "data", "old".getBytes())
                .putExtra(EXTRA + "movfile", gone).putExtra(EXTRA + "fname", "uploadImage.jpg");
        for (Intent intent : new Intent[] {picture, movie}) {
            // Reset each round, so the latest toast belongs to this attempt.
            ShadowToast.reset();
            final GDriveActivity upload = Robolectric.buildActivity(GDriveActivity.class, intent).setup().get();
            waitFor(() -> upload.isFinishing(), 10000);
            assertEquals(app.getString(R.string.app_err_msg_google_drive_upload_failed), ShadowToast.getTextOfLatestToast());
            assertArrayEquals(kept, Files.readAllBytes(uploaded.toPath()));
        }
    }

    @Test
    public void uploadServiceWritesFileAndTellsListener() throws Exception {
        Intent bind = new Intent("com.welsatia.apps.securitycamera.googledriveoption.UploadService");
        // Resolves the service by its action within this package and builds the class named in the
        // manifest; the binder it returns is the UploadService itself.
        ResolveInfo found = app.getPackageManager().resolveService(bind.setPackage(app.getPackageName()), 0);
        IBinder binder = Robolectric.buildService(
                Class.forName(found.serviceInfo.name).asSubclass(android.app.Service.class), bind).create().get().onBind(bind);
        UploadService service = (UploadService) binder;
        final AtomicInteger finished = new AtomicInteger();
        // The listener is its own binder and counts finished uploads, so the later waits can tell
        // the calls apart.
        UploadServiceListenerStub listener = new UploadServiceListenerStub() {
            public IBinder asBinder() {
                return this;
            }
            public void onUploadFinished() {
                finished.incrementAndGet();
            }
        };
        String picture = writePicture("shot.jpg", Color.RED);

        service.registerListener(listener);
        service.startUpload(null, "uploadImage.jpg", picture);
        waitFor(() -> finished.get() == 1, 10000);
        Bitmap uploaded = BitmapFactory.decodeFile(new File(drive, "uploadImage.jpg").getPath());
        assertSameColour(Color.RED, uploaded.getPixel(8, 8));

        // Two uploads that each leave one path argument null or missing still report finished
        // (count 3), and the folder keeps its single file.
        service.startUpload(null, "gone.jpg", picture + ".gone");
        service.startUpload(picture + ".gone", "uploadImage.jpg", null);
        waitFor(() -> finished.get() == 3, 10000);
        assertEquals(1, drive.list().length);

        // Once the listener is unregistered, the upload still runs, as its toast shows, but the
        // count stays at 3.
        service.unregisterListener(listener);
        service.startUpload(null, "second.jpg", picture);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("second.jpg"), 10000);
        TestHost.idle();
        assertEquals(3, finished.get());
    }

    @Test
    public void remoteCommandForcesOneShutter() throws Exception {
        // The remote option is on, and the stored GOOGLE_REMOTE_RECENT_DATE is removed before
        // launch.
        prefs().edit().putBoolean("googledrive_remote", true).remove("GOOGLE_REMOTE_RECENT_DATE").commit();
        drive.mkdirs();
        // The command file holds a command name and a timestamp separated by a comma.
        Files.write(new File(drive, "_secucam_remote_control.txt").toPath(), "TAKE_PIC,2024/01/01 10:00:00".getBytes());
        TestHost.prepareDevice();
        final MainActivity main = TestHost.launchMain(null).get();
        // The drive task exists right after launch because the remote option was committed
        // beforehand.
        assertNotNull(main.driveTask);
        main.startStopButton.performClick();
        TestHost.idle();

        waitFor(() -> main.securityView.forceShutter, 20000);
        // Clearing the flag and waiting 11 s checks that the same command is not acted on a second
        // time.
        main.securityView.forceShutter = false;
        Thread.sleep(11000);
        assertFalse(main.securityView.forceShutter);
        // Stops the drive task's loop so it does not run on into later tests.
        main.driveTask.stopped = true;
    }

    @Test
    public void remoteViewerShowsUploadAndSendsTakePicture() throws Exception {
        writePicture("drive/uploadImage.jpg", Color.BLUE);
        TestHost.prepareDevice();
        SettingActivity settings = openSettings(TestHost.launchMain(null).get());
        click(settings, settings.findPreference("google_remote_operation"));
        // The remote operation row starts RemoteOperationActivity for a result.
        Intent open = shadowOf(settings).getNextStartedActivityForResult().intent;
        ActivityController<RemoteOperationActivity> screen = Robolectric.buildActivity(RemoteOperationActivity.class, open).setup();
        final RemoteOperationActivity viewer = screen.get();
        TestHost.idle();

        waitFor(() -> viewer.previewImage.getDrawable() != null, 20000);
        File upload = new File(drive, "uploadImage.jpg");
        // The date label is the upload file's lastModified, formatted as yyyy/MM/dd kk:mm:ss.
        assertEquals(DateFormat.format("yyyy/MM/dd kk:mm:ss", upload.lastModified()).toString(),
                viewer.updateDateView.getText().toString());

        // A new upload: the shown picture stays usable until the UI thread replaces it.
        Bitmap first = viewer.pollTask.bitmap;
        writePicture("drive/uploadImage.jpg", Color.GREEN);
        // Waits until the poller has decoded the new upload into its bitmap field, giving up after
        // 15 s.
        for (long end = System.currentTimeMillis() + 15000; viewer.pollTask.bitmap == first; Thread.sleep(100)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
        // The old bitmap is still on screen here and must not yet be recycled; idling then lets
        // the UI thread put in the green one.
        assertFalse(((BitmapDrawable) viewer.previewImage.getDrawable()).getBitmap().isRecycled());
        TestHost.idle();
        assertSameColour(Color.GREEN, ((BitmapDrawable) viewer.previewImage.getDrawable()).getBitmap().getPixel(8, 8));

        // Leaving the screen and coming back: the Drive client is connected again.
        screen.pause().resume();
        TestHost.idle();

        ArrayList<View> buttons = new ArrayList<View>();
        // The button is found by its label text, since the test holds no field for it.
        viewer.getWindow().getDecorView().findViewsWithText(buttons, "Take picture", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        final File command = new File(drive, "_secucam_remote_control.txt");
        waitFor(() -> command.isFile(), 5000);
        assertTrue(new String(Files.readAllBytes(command.toPath())).startsWith("TAKE_PIC,"));
        // Ends the viewer's polling loop before the test returns.
        viewer.pollTask.stopRequested = true;
    }

    /** Forces a shutter on frames of one grey level, then waits for the upload round to end. */
    private byte[] capture(final MainActivity main, byte grey) throws Exception {
        // Each poll requests a forced shutter, feeds a frame sized like the view's buffer and
        // waits 500 ms, until shutterCount moves or 15 s pass.
        final int shots = main.shutterCount;
        final byte[] frame = new byte[main.securityView.buffer.length];
        Arrays.fill(frame, grey);
        waitFor(() -> {
            main.securityView.requestForceShutter();
            TestHost.feedFrame(main, frame);
            Thread.sleep(500);
            return main.shutterCount != shots;
        }, 15000);
        final ShadowActivity host = shadowOf(main);
        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // The one-element array lets the lambda hand out the upload intent it picks up.
        waitFor(() -> (started[0] = host.getNextStartedActivityForResult()) != null, 5000);
        assertEquals("uploadImage.jpg", started[0].intent.getStringExtra(EXTRA + "fname"));
        final GDriveActivity upload = Robolectric.buildActivity(GDriveActivity.class, started[0].intent).setup().get();
        waitFor(() -> upload.isFinishing(), 10000);
        // The result goes back to the main screen the way the system would deliver it after an
        // upload.
        host.receiveResult(started[0].intent, shadowOf(upload).getResultCode(), null);

        File uploaded = new File(drive, "uploadImage.jpg");
        Bitmap picture = BitmapFactory.decodeFile(started[0].intent.getStringExtra(EXTRA + "uri"));
        // Compares one pixel of the captured picture with the same pixel of the uploaded copy,
        // with the JPEG tolerance of assertSameColour.
        assertSameColour(picture.getPixel(8, 8), BitmapFactory.decodeFile(uploaded.getPath()).getPixel(8, 8));
        return Files.readAllBytes(uploaded.toPath());
    }

    /**
     * Allows a difference under 8 on each of red, green and blue, since JPEG is lossy; alpha is
     * ignored.
     */
    private static void assertSameColour(int expected, int actual) {
        assertTrue(Math.abs(Color.red(expected) - Color.red(actual)) < 8
                && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
    }

    /** A small one-colour JPEG under the files folder. */
    private String writePicture(String name, int colour) throws Exception {
        // A 16x16 single-colour JPEG at quality 100; parent folders are made so names like
        // drive/uploadImage.jpg work.
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        File file = new File(app.getFilesDir(), name);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        return file.getPath();
    }

    private android.content.SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    private static SettingActivity openSettings(MainActivity main) {
        main.findViewById(R.id.settingButton).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
        TestHost.idle();
        return settings;
    }

    /** Taps a preference's row in the settings list. */
    private static void click(SettingActivity settings, Preference preference) {
        // Looks for the row whose adapter item is this preference object and clicks it by position
        // with a null view; it fails if the preference is not listed.
        ListAdapter rows = settings.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) == preference) {
                settings.getListView().performItemClick(null, i, i);
                TestHost.idle();
                return;
            }
        }
        throw new AssertionError("no row for " + preference.getKey());
    }

    /**
     * Runs the condition first, so a condition that already holds returns at once; otherwise it
     * retries every 100 ms, idling the main looper in between, and fails once ms have passed.
     * Exceptions thrown by the condition propagate.
     */
    private static void waitFor(Callable<Boolean> done, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(100);
            TestHost.idle();
        }
    }
}
