/*
 * Hosts the camera preview and drives detection. onCreate wires the views to their listeners,
 * reads every setting through loadSettings, binds billing, shows an ad banner, starts the HTTP
 * server and Drive remote, and handles a scheduled wake-up. Starting and stopping go through
 * handleAction, which keeps the camera view, overlay, toast and server status in step. The
 * volatile job flags go back to noExecFlag in onActivityResult when a hand-off returns. onRestart
 * reloads the settings and restarts the server and the Drive remote, and onDestroy releases timer,
 * detection, services and database.
 */
package com.welsatia.apps.securitycamera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.CamcorderProfile;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;

import com.android.vending.billing.IInAppBillingService;
import com.inmobi.monetization.IMBanner;
import com.welsatia.apps.securitycamera.facedetect.DetectionBasedTracker;
import com.welsatia.apps.securitycamera.httpd.CameraHttpServer;
import com.welsatia.apps.securitycamera.httpd.HttpService;
import com.welsatia.apps.securitycamera.upnp.UpnpUtil;

import net.nend.android.NendAdView;

import org.opencv.android.OpenCVLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Main screen: the camera preview with its overlay, the start/stop and preview buttons, and the
 * owner of every setting and flag the capture jobs read.
 */
public class MainActivity extends Activity implements View.OnClickListener, TextToSpeech.OnInitListener {

    /**
     * Actions for handleAction; ACTION_TOGGLE is resolved to START or STOP according to whether
     * detection is running.
     */
    public static final int ACTION_START = 1;
    public static final int ACTION_STOP = 2;
    public static final int ACTION_TOGGLE = 3;

    /** A job flag at rest; busyFlag marks a job still busy. */
    public static final int noExecFlag = 0;
    public static final int busyFlag = 1;

    /**
     * Request codes passed to startActivityForResult. onActivityResult maps each back to its own
     * job flag, so the codes must stay distinct.
     */
    public static final int sendMailRequestCode = 1;
    public static final int dropboxRequestCode = 2;
    public static final int googleDriveRequestCode = 3;

    /** How many private copies (openFileOutput) are kept for the server and the hand-offs. */
    static final int keptFileCount = 5;

    /**
     * One cached pool shared across the app, created when the class loads: idle threads are
     * reused, and new ones come from WorkerThreadFactory.
     */
    public static ExecutorService threadPool = Executors.newCachedThreadPool(new WorkerThreadFactory());
    /**
     * Static so that logDebug calls from anywhere see it; loadSettings sets it from the
     * "DEBUG_MODE" string preference.
     */
    public static boolean debugMode = false;

    public static void logDebug(String message) {
        if (debugMode) {
            Log.d("MainActivity", message);
        }
    }

    SecurityView securityView;
    OverlayPreDisplayView overlayView;
    /**
     * Covers the preview while it is switched off; its clicks go to DetectionToggleListener.
     */
    View blackCover;
    Button startStopButton;
    Button screenSwitchButton;
    ProgressBar progressBar;
    IMBanner inMobiBanner;
    NendAdView nendAdView;
    /**
     * Flipped by the screen switch button; false means the black cover is shown over the preview.
     */
    boolean previewShown = true;

    boolean captureImage = true;
    boolean movieCapture = false;
    boolean timestampEnabled = false;
    int shutterCount = 0;
    String outputPath = null;
    String pathSeparator = "/";
    boolean audioEnabled = false;
    /**
     * Null when no sound file was stored; loadSettings derives audioEnabled from it.
     */
    String audioFile = null;
    int playTime = 10;
    boolean talkEnabled = false;
    String talkMessage = "";
    TextToSpeech textToSpeech = null;
    boolean sendMailEnabled = false;
    /**
     * Volatile so that a write on one thread, such as the reset in onActivityResult on the UI
     * thread, is seen by the others; each flag holds noExecFlag or busyFlag.
     */
    volatile int sendMailExecFlag = noExecFlag;
    boolean dropboxEnabled = false;
    volatile int dropboxExecFlag = noExecFlag;
    boolean dropboxFilenameEnabled = false;
    boolean googleDriveEnabled = false;
    boolean googleDriveEnabled2 = false;
    boolean googleDriveFilenameEnabled = false;
    boolean googleDriveFilenameEnabled2 = false;
    volatile int googleDriveExecFlag = noExecFlag;
    volatile int currentMode = noExecFlag;
    boolean httpdEnabled = false;
    /**
     * The number read from R.array.list_max_file_count_values at the stored position, not the
     * position itself.
     */
    int maxFileCount = 0;
    List<File> savedFiles = new ArrayList<File>();
    /**
     * Paths from getFileStreamPath added by addSavedFile; trimSavedFiles keeps at most
     * keptFileCount of them.
     */
    List<File> privateFiles = new ArrayList<File>();
    /**
     * Also written for the settings screen as a comma-joined preference by storeCameraLists.
     */
    String[] detectionIntervalValues = {"5", "10", "30", "60", "180", "300"};
    /**
     * Handed to SecurityView as a list in loadSettings, and written out comma-joined by
     * storeCameraLists.
     */
    String[] recordingTimeValues = {"5", "10", "30", "60"};
    int detectionInterval = 0;
    int retryCount = 0;
    int freeSpaceCheckInterval = 4;
    /**
     * Stays -1 until updateFreeSpace first runs, which loadSettings does in onCreate.
     */
    long freeSpaceMb = -1;

    boolean scheduleEnabled = false;
    /**
     * Whether the pending timer will start or stop detection; scheduleNextAction sets it, and
     * loadSettings reads it right after.
     */
    int scheduledAction = ACTION_START;
    /**
     * Built by DateRangeUtil.buildDateRanges only when the schedule is enabled; each row holds a
     * start and an end Date at DateRangeUtil.startIndex and endIndex.
     */
    Date[][] scheduleTable = null;
    int scheduleStartHour = 9;
    int scheduleStartMinute = 0;
    int scheduleEndHour = 18;
    int scheduleEndMinute = 0;
    boolean scheduleEveryday = true;
    /**
     * Indexed from Sunday at 0 to Saturday at 6, in the order loadSettings reads the day keys.
     */
    boolean[] weekdayFlags = new boolean[7];
    boolean appFinishOnExit = false;
    /**
     * A daemon timer, so it never keeps the process alive. scheduleNextAction creates it on
     * demand, and loadSettings and onDestroy cancel it.
     */
    Timer scheduleTimer = null;

    HttpService httpService = null;
    CameraHttpServer httpServer = null;
    MonitorConnection monitorConnection = null;

    IInAppBillingService adHelper = null;
    BillingServiceConnection billingConnection = null;
    int unusedCounter = 0;
    boolean purchasedItem = false;
    boolean inMobiEnabled = false;

    /**
     * The Drive polling task; stopDriveRemote ends it by setting its stopped field.
     */
    RemoteControlTask driveTask = null;
    com.google.android.gms.common.api.q googleApiClient = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Keeps the display on while this activity is visible, so the preview is not cut off by
        // screen sleep.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        securityView = (SecurityView) findViewById(R.id.securityView);
        overlayView = (OverlayPreDisplayView) findViewById(R.id.overlayView);
        blackCover = findViewById(R.id.blackCover);
        startStopButton = (Button) findViewById(R.id.startStopButton);
        screenSwitchButton = (Button) findViewById(R.id.screenSwitchButton);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        inMobiBanner = (IMBanner) findViewById(R.id.inMobiBanner);
        nendAdView = (NendAdView) findViewById(R.id.nendAdView);

        securityView.setOverlayView(overlayView);
        securityView.setAppCallback(new CaptureHandler(this));
        securityView.setOrientation(getResources().getConfiguration().orientation);
        startStopButton.setOnClickListener(new ButtonClickListener(this));
        blackCover.setOnClickListener(new DetectionToggleListener(this));
        screenSwitchButton.setOnClickListener(this);
        findViewById(R.id.settingButton).setOnClickListener(this);
        findViewById(R.id.galleryButton).setOnClickListener(this);

        com.b.a.b_2.a(new UploadExceptionListener(this));
        // Must run after the views are found, because it writes to securityView and overlayView
        // and may start detection when a schedule window is already open.
        loadSettings();
        AppUtils.openDatabase(this);

        // onInit receives the engine's status and stores whether speech is usable.
        textToSpeech = new TextToSpeech(this, this);
        runOnUiThread(new ShowProgressRunnable(this));
        // Loads OpenCV asynchronously; the progress shown just above stays until loadCascade hides
        // it.
        OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION, this, new OpenCvLoaderCallback(this, this));

        billingConnection = new BillingServiceConnection(this);
        // Binds the billing service by its action, limited to the com.android.vending package;
        // BillingServiceConnection receives the binder.
        Intent billingIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        billingIntent.setPackage("com.android.vending");
        bindService(billingIntent, billingConnection, Context.BIND_AUTO_CREATE);

        // purchasedItem was read by loadSettings above, so a stored purchase suppresses both
        // banners from the start.
        if (!purchasedItem) {
            if (inMobiEnabled) {
                inMobiBanner.setIMBannerListener(new BannerListener(this));
                inMobiBanner.loadBanner();
            } else {
                nendAdView.setListener(new NendBannerListener(this));
                nendAdView.loadAd();
            }
        }
        new c.a.a.a(this).a(new RateListener(this)).a();

        // Each starts only when its own preference is on.
        startHttpServer();
        startDriveRemote();
        // The label is the ten-character settings code; for example, image capture alone gives
        // "1000000000".
        sendAnalytics("MainActivity", "create", buildSettingsCode(), 0L);
        // A launch from the schedule alarm carries scheduleUp and starts detection at once.
        handleScheduleUp(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent rather than the launch
        // one.
        setIntent(intent);
        handleScheduleUp(intent);
    }

    private void handleScheduleUp(Intent intent) {
        // Only the boolean extra scheduleUp set to true counts. The alarm time is stamped and the
        // wake-up is logged before detection starts.
        if (intent != null && intent.getBooleanExtra("scheduleUp", false)) {
            AppUtils.stampLastAlarm();
            AppUtils.writeActiveLog("[Schedule] Wakeup");
            handleAction(ACTION_START);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from the settings screen: every setting is read again, and the server and the
        // Drive remote control start afresh with them.
        loadSettings();
        // Stop comes before start so no second binding or client is left behind; stopHttpServer
        // does nothing when nothing is bound.
        stopHttpServer();
        startHttpServer();
        stopDriveRemote();
        startDriveRemote();
    }

    /** Starts the HTTP service and binds it when the server is enabled. */
    private void startHttpServer() {
        if (httpdEnabled) {
            // startService keeps the service running on its own, and the binding lets
            // MonitorConnection receive it; stopHttpServer undoes both.
            Intent serverIntent = new Intent(this, HttpService.class);
            startService(serverIntent);
            monitorConnection = new MonitorConnection(this);
            bindService(serverIntent, monitorConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /** Unbinds and stops a running HTTP service. */
    private void stopHttpServer() {
        if (monitorConnection != null) {
            // A non-null monitorConnection marks the service as bound. Clearing it and the server
            // references afterwards makes a second call do nothing.
            unbindService(monitorConnection);
            stopService(new Intent(this, HttpService.class));
            monitorConnection = null;
            httpService = null;
            httpServer = null;
        }
    }

    /** Builds and connects the Drive remote-control client when "googledrive_remote" is on. */
    private void startDriveRemote() {
        // The preference is read directly rather than kept in a field, so each restart sees its
        // latest value.
        if (getPreferences().getBoolean("googledrive_remote", false)) {
            googleApiClient = new com.google.android.gms.common.api.r(this)
                    .a(com.google.android.gms.drive.a_2.f)
                    .a(com.google.android.gms.drive.a_2.b)
                    .a(com.google.android.gms.drive.a_2.c)
                    .a(new DriveConnectionCallbacks(this))
                    .b();
            googleApiClient.b();
        }
    }

    /** Stops the Drive polling task and disconnects its client. */
    private void stopDriveRemote() {
        if (driveTask != null) {
            // The task stops through its own stopped field; driveTask itself is left set.
            driveTask.stopped = true;
        }
        if (googleApiClient != null) {
            googleApiClient.c();
            googleApiClient = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order: the timer first so no scheduled action fires meanwhile, then detection,
        // then the Drive remote and the HTTP server.
        if (scheduleTimer != null) {
            scheduleTimer.cancel();
        }
        if (securityView.isProcRunning()) {
            securityView.stopProc();
        }
        stopDriveRemote();
        // The port mapping is removed only when the server was bound and UPnP is on, using the
        // stored external port.
        if (monitorConnection != null) {
            SharedPreferences prefs = getPreferences();
            if (prefs.getBoolean("httpd_upnp_enable", false)) {
                UpnpUtil.deletePortMapping(prefs.getString("httpd_upnp_external_port", "8080"), new UpnpRemoveCallback(this));
            }
        }
        stopHttpServer();
        // billingConnection is bound unconditionally in onCreate, so it is unbound unconditionally
        // here.
        unbindService(billingConnection);
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        // The database opened in onCreate is closed only after detection and the services above
        // are stopped.
        AppUtils.closeDatabase();
        super.onDestroy();
    }

    /** Every request code resets its own flag, whatever the result, so detection can restart. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == sendMailRequestCode) {
            sendMailExecFlag = noExecFlag;
        } else if (requestCode == dropboxRequestCode) {
            dropboxExecFlag = noExecFlag;
        } else if (requestCode == googleDriveRequestCode) {
            googleDriveExecFlag = noExecFlag;
        }
    }

    /** A hand-off to an app that is not installed gets no result, so its flag comes back here. */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // The result is reported as RESULT_CANCELED with null data, and the exception still
            // reaches the caller afterwards.
            onActivityResult(requestCode, RESULT_CANCELED, null);
            throw e;
        }
    }

    @Override
    public void onInit(int status) {
        // Stored as the string "true" only when the engine reported SUCCESS, and "false"
        // otherwise.
        putPreference("KEY_TEXT_TO_SPEECH_USABLE", String.valueOf(status == TextToSpeech.SUCCESS));
    }

    @Override
    public void onClick(View v) {
        if (v == screenSwitchButton) {
            // The surface size task is posted before the preview task, so they run on the UI
            // thread in that order.
            previewShown = !previewShown;
            if (previewShown) {
                runOnUiThread(new SurfaceSizeTask(this));
                runOnUiThread(new PreviewOnTask(this));
            } else {
                runOnUiThread(new SurfaceResizeTask(this));
                runOnUiThread(new PreviewOffTask(this));
            }
            // The cover is visible exactly while the preview is hidden.
            setBlackCoverShown(!previewShown);
        } else if (v.getId() == R.id.settingButton) {
            // Detection stops before the settings screen opens, and the camera's supported lists
            // are saved for it; onRestart reads the settings back afterwards.
            handleAction(ACTION_STOP);
            storeCameraLists();
            startActivity(new Intent(this, SettingActivity.class));
        } else if (v.getId() == R.id.galleryButton) {
            Intent intent = new Intent(this, ImageListActivity.class);
            // The gallery receives the current save folder under the "image_path" extra.
            intent.putExtra("image_path", getSavePath());
            startActivity(intent);
        }
    }

    public void setBlackCoverShown(boolean shown) {
        blackCover.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /**
     * Starts, stops or toggles detection. UI, HTTP and timer threads call it; the views are only
     * changed through posted runnables.
     */
    public synchronized void handleAction(int action) {
        // The running state is read once under the lock. For example, TOGGLE while running becomes
        // STOP, and START while running does nothing.
        boolean running = securityView.isProcRunning();
        if (action == ACTION_TOGGLE) {
            action = running ? ACTION_STOP : ACTION_START;
        }
        // The four parameters are stored as strings and parsed here; a non-numeric stored value
        // throws NumberFormatException out of handleAction.
        if (action == ACTION_START && !running) {
            SharedPreferences prefs = getPreferences();
            securityView.startProc(Long.parseLong(prefs.getString("detection_level", "500")),
                    Long.parseLong(prefs.getString("detection_range", "5")),
                    Long.parseLong(prefs.getString("detection_count", "1")),
                    Long.parseLong(prefs.getString("detection_win_size", "15")));
            setStatus("DETECTING");
            runOnUiThread(new SetVisibilityRunnable(this, View.GONE));
            runOnUiThread(new SetButtonTextRunnable(this, getString(R.string.main_button_stop)));
            sendAnalytics("MainActivity", "start", "detection", 0L);
        } else if (action == ACTION_STOP && running) {
            securityView.stopProc();
            setStatus("STOPPED");
            runOnUiThread(new SetButtonTextRunnable(this, getString(R.string.main_button_start)));
            sendAnalytics("MainActivity", "stop", "detection", 0L);
        }
    }

    /**
     * The status goes to the overlay, to a toast and, when the HTTP server is up, to the server as
     * well.
     */
    private void setStatus(String status) {
        overlayView.setStatus(status);
        runOnUiThread(new ShowToastRunnable(this, status));
        if (httpServer != null) {
            httpServer.setStatus(status);
        }
    }

    public void setCurrentMode(int mode) {
        currentMode = mode;
    }

    public void clearSavedFiles() {
        savedFiles.clear();
    }

    /**
     * Records the private file named fileName through getFileStreamPath; nothing is written to
     * disk here.
     */
    public void addSavedFile(String fileName) {
        privateFiles.add(getFileStreamPath(fileName));
    }

    /** Deletes the oldest private copies beyond keptFileCount. */
    public void trimSavedFiles() {
        // Sorted with FileDateComparator so index 0 is the entry to drop. With seven entries, the
        // first two after sorting are removed from the list and deleted, and the list drops them
        // even when delete fails.
        Collections.sort(privateFiles, new FileDateComparator(this));
        while (privateFiles.size() > keptFileCount) {
            privateFiles.remove(0).delete();
        }
    }

    String getSavePath() {
        return outputPath;
    }

    public void updateFreeSpace() {
        // Usable bytes on the save folder's volume, in whole megabytes rounded down; for example,
        // 1,572,864,000 bytes gives 1500.
        freeSpaceMb = new File(getSavePath()).getUsableSpace() / (1024 * 1024);
        overlayView.setFreeMb(freeSpaceMb);
    }

    /** OpenCV is loaded: hides the progress, copies the face cascade out and hands a tracker to the view. */
    public void loadCascade() throws Exception {
        runOnUiThread(new HideProgressRunnable(this));
        // The native library must be loaded before a DetectionBasedTracker is built.
        System.loadLibrary("detection_based_tracker");
        // The tracker takes a file path, so the cascade is copied out of the raw resource into the
        // app's files folder; each load overwrites the previous copy.
        File cascadeFile = new File(getFilesDir(), "lbpcascade_frontalface.xml");
        InputStream in = getResources().openRawResource(R.raw.lbpcascade_frontalface);
        FileOutputStream out = new FileOutputStream(cascadeFile);
        byte[] chunk = new byte[4096];
        int read;
        // Copies in 4096-byte chunks until read returns -1 at the end of the resource.
        while ((read = in.read(chunk)) != -1) {
            out.write(chunk, 0, read);
        }
        in.close();
        out.close();
        securityView.setNativeDetector(new DetectionBasedTracker(cascadeFile.getAbsolutePath(), 0));
    }

    SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    public String getPreference(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public void putPreference(String key, String value) {
        // commit writes synchronously, so a getPreferences call that follows sees the value.
        getPreferences().edit().putString(key, value).commit();
    }

    private int getIndex(SharedPreferences prefs, String key) {
        // For settings stored as numeric strings: a missing key gives 0, and a non-numeric value
        // throws NumberFormatException.
        return Integer.parseInt(prefs.getString(key, "0"));
    }

    /** Reads every setting into the fields, the camera view and the overlay. */
    void loadSettings() {
        SharedPreferences prefs = getPreferences();
        captureImage = prefs.getBoolean("image_capture", true);
        movieCapture = prefs.getBoolean("movie_capture", false);
        timestampEnabled = prefs.getBoolean("timestamp", false);
        // Falls back to the external storage root when no folder was stored.
        outputPath = prefs.getString("file_dialog", Environment.getExternalStorageDirectory().getPath());
        audioFile = prefs.getString("audio_file", null);
        // audioEnabled depends only on whether a path was stored at all.
        audioEnabled = audioFile != null;
        talkEnabled = prefs.getBoolean("talk", false);
        talkMessage = prefs.getString("talk_message", "");
        sendMailEnabled = prefs.getBoolean("sendmail", false);
        dropboxEnabled = prefs.getBoolean("dropbox", false);
        dropboxFilenameEnabled = prefs.getBoolean("dropboxFilename", false);
        googleDriveEnabled = prefs.getBoolean("googledrive", false);
        googleDriveEnabled2 = prefs.getBoolean("googledrive2", false);
        googleDriveFilenameEnabled = prefs.getBoolean("googledriveFilename", false);
        googleDriveFilenameEnabled2 = prefs.getBoolean("googledriveFilename2", false);
        httpdEnabled = prefs.getBoolean("httpd_enable", false);
        detectionInterval = getIndex(prefs, "detection_interval");
        // The stored max_file_count is a position in R.array.list_max_file_count_values, and the
        // entry there is the limit; for example, position 2 selects the third entry.
        maxFileCount = Integer.parseInt(getResources().getStringArray(R.array.list_max_file_count_values)[getIndex(prefs, "max_file_count")]);
        // Kept as a string, so only a value equal to "true", ignoring case, turns debug mode on.
        debugMode = Boolean.parseBoolean(prefs.getString("DEBUG_MODE", "false"));
        purchasedItem = prefs.getBoolean("purchasedItem001", false);
        // The ad network follows the device language alone: Japanese selects nend, and every other
        // language selects InMobi.
        inMobiEnabled = !Locale.getDefault().getLanguage().equals(Locale.JAPANESE.getLanguage());
        AppUtils.activeLogEnabled = prefs.getBoolean("active_log", true);
        AppUtils.detectLogEnabled = prefs.getBoolean("detect_log_enable", true);

        securityView.setOutputPath(getSavePath());
        // Autofocus hands on a still frame, so it is off while movies are recorded.
        securityView.setFocus(prefs.getBoolean("focus", true) && !movieCapture);
        securityView.setFast_mode(prefs.getBoolean("fast_mode", false));
        securityView.setMovie(movieCapture);
        securityView.setFrontCameraFlag(prefs.getBoolean("front_camera", false));
        securityView.setFaceDetection(prefs.getBoolean("face_detection", false));
        securityView.setGloomyStop(prefs.getBoolean("gloomy_stop", false));
        securityView.setGloomyStopLevel(Integer.parseInt(prefs.getString("gloomy_stop_level", "20")));
        securityView.setGammaIndex(getIndex(prefs, "gamma"));
        securityView.setZoomIndex(getIndex(prefs, "zoom"));
        securityView.setIsoLevelIndex(getIndex(prefs, "iso_level"));
        securityView.setPreviewSizeIndex(getIndex(prefs, "preview_size"));
        int forceShutterIndex = getIndex(prefs, "force_shutter");
        String[] forceShutterValues = getResources().getStringArray(R.array.list_force_shutter_values);
        // The force-shutter position is passed on only when its value in
        // R.array.list_force_shutter_values is above zero; otherwise -1 is sent.
        securityView.setForceShutterIndex(Integer.parseInt(forceShutterValues[forceShutterIndex]) > 0 ? forceShutterIndex : -1);
        securityView.setRecordingTime(Arrays.asList(recordingTimeValues));
        securityView.setRecordingTimeIndex(getIndex(prefs, "recording_time"));
        // Passing null collects only the profile ids, not their names.
        securityView.setSupportCamProfileIndex(findCamProfiles(null));
        securityView.setVideoQualityLevelIndex(getIndex(prefs, "video_quality_level"));
        securityView.setVideo_format(prefs.getBoolean("video_format", false));
        securityView.setOutputFormatIndex(prefs.getInt("outputFormatIndex", 0));
        securityView.setVideoEncorderIndex(prefs.getInt("videoEncorderIndex", 0));
        securityView.setAudioEncorderIndex(prefs.getInt("audioEncorderIndex", 0));
        securityView.setVideoSizeIndex(prefs.getInt("videoSizeIndex", 0));
        securityView.setSupportZoomList(securityView.getZoomRatioList());
        securityView.setSetting_debug_mode(prefs.getBoolean("setting_debug_mode", false));

        // Free space is measured here so the value copied into the camera view on the next line is
        // current.
        updateFreeSpace();
        securityView.setFreeMB(freeSpaceMb);
        overlayView.setExDir(getSavePath());
        overlayView.setDebugflag(debugMode);
        overlayView.setDisplayStatus(true);

        scheduleEnabled = prefs.getBoolean("detecvite_schedule", false);
        scheduleStartHour = prefs.getInt("schedule_start_hour", 9);
        scheduleStartMinute = prefs.getInt("schedule_start_minite", 0);
        scheduleEndHour = prefs.getInt("schedule_end_hour", 18);
        scheduleEndMinute = prefs.getInt("schedule_end_minite", 0);
        scheduleEveryday = prefs.getBoolean("schedule_everyday", true);
        String[] dayKeys = {"schedule_sunday", "schedule_monday", "schedule_tuesday", "schedule_wendnesday",
                "schedule_thursday", "schedule_friday", "schedule_saturday"};
        for (int i = 0; i < dayKeys.length; i++) {
            weekdayFlags[i] = prefs.getBoolean(dayKeys[i], false);
        }
        appFinishOnExit = prefs.getBoolean("app_finish", false);
        // Any pending timer is cancelled first, so a reload never leaves an old start or stop
        // scheduled, and the overlay's schedule text is cleared.
        if (scheduleTimer != null) {
            scheduleTimer.cancel();
            scheduleTimer = null;
        }
        overlayView.setSchedule("");
        if (scheduleEnabled) {
            scheduleTable = DateRangeUtil.buildDateRanges(scheduleStartHour, scheduleStartMinute,
                    scheduleEndHour, scheduleEndMinute, scheduleEveryday, weekdayFlags);
            // This call sets scheduledAction, which the check below depends on.
            scheduleNextAction(Calendar.getInstance());
            // Inside a window already: the next action is its end, so detection starts now.
            if (scheduledAction == ACTION_STOP) {
                handleAction(ACTION_START);
            }
        }
    }

    /**
     * Picks the next start or end from scheduleTable after the given time and sets a timer for
     * ScheduleTask at that moment. Without any later window nothing is scheduled.
     */
    public void scheduleNextAction(Calendar now) {
        long nowMs = now.getTimeInMillis();
        // Stays START when no window remains, so loadSettings does not start detection in that
        // case.
        scheduledAction = ACTION_START;
        for (Date[] range : scheduleTable) {
            // Rows without a start are skipped, as are windows whose end is at or before now; the
            // first row that passes decides, and later rows are never looked at.
            if (range[DateRangeUtil.startIndex] == null || nowMs >= range[DateRangeUtil.endIndex].getTime()) {
                continue;
            }
            Date next;
            // Before the window's start, the timer starts detection; inside the window, it stops
            // at the end. For a window from 09:00 to 18:00, now at 08:00 gives START at 09:00, and
            // now at 12:00 gives STOP at 18:00.
            if (nowMs < range[DateRangeUtil.startIndex].getTime()) {
                scheduledAction = ACTION_START;
                next = range[DateRangeUtil.startIndex];
            } else {
                scheduledAction = ACTION_STOP;
                next = range[DateRangeUtil.endIndex];
            }
            // The timer is reused across calls. loadSettings sets it to null after cancelling it,
            // since a cancelled Timer accepts no new tasks.
            if (scheduleTimer == null) {
                scheduleTimer = new Timer(true);
            }
            // Each call schedules one task that runs once at the chosen moment.
            scheduleTimer.schedule(new ScheduleTask(this), next);
            overlayView.setSchedule((scheduledAction == ACTION_START ? "START " : "STOP ")
                    + DateFormat.format("MM/dd kk:mm", next));
            AppUtils.writeActiveLog("[Schedule] Next: " + DateFormat.format("MM/dd kk:mm", next));
            return;
        }
    }

    /** The CamcorderProfile qualities the camera has, as the strings SecurityView parses. */
    List findCamProfiles(List<String> names) {
        // The two arrays are parallel: the quality at position i has its name at position i of
        // qualityNames.
        int[] qualities = {CamcorderProfile.QUALITY_LOW, CamcorderProfile.QUALITY_HIGH, CamcorderProfile.QUALITY_QCIF,
                CamcorderProfile.QUALITY_CIF, CamcorderProfile.QUALITY_480P, CamcorderProfile.QUALITY_720P,
                CamcorderProfile.QUALITY_1080P};
        String[] qualityNames = {"LOW", "HIGH", "QCIF", "CIF", "480P", "720P", "1080P"};
        List<String> profiles = new ArrayList<String>();
        for (int i = 0; i < qualities.length; i++) {
            if (CamcorderProfile.hasProfile(qualities[i])) {
                // The profile constant's value is stored as a string. When names is given, it
                // receives the matching names in the same order, so a camera with only LOW and
                // HIGH yields those two ids and names. hasProfile checks the first back-facing
                // camera only.
                profiles.add(String.valueOf(qualities[i]));
                if (names != null) {
                    names.add(qualityNames[i]);
                }
            }
        }
        return profiles;
    }

    /** Writes the camera's lists, comma joined, for the settings screen. */
    void storeCameraLists() {
        List<String> qualityNames = new ArrayList<String>();
        // Only the collected names are kept; the returned ids are dropped.
        findCamProfiles(qualityNames);
        putPreference("ISO_LEVEL_LIST", TextUtils.join(",", securityView.getSupportedIso()));
        putPreference("PREVIEW_SIZE_LIST", TextUtils.join(",", securityView.getPreviewSizeList()));
        putPreference("KEY_VIDEO_QUALITY_LEVEL_NAME_LIST", TextUtils.join(",", qualityNames));
        // Each list is joined with commas, so an entry that contains a comma would split on the
        // reading side.
        putPreference("KEY_RECORDING_TIME_LIST", TextUtils.join(",", recordingTimeValues));
        putPreference("KEY_DETECTION_INTERVAL_LIST", TextUtils.join(",", detectionIntervalValues));
        putPreference("KEY_ZOOM_LIST", TextUtils.join(",", securityView.getSupportZoomList()));
        putPreference("KEY_VIDEO_SIZE_NAME_LIST", TextUtils.join(",", securityView.getVideoSizeList()));
    }

    public void sendAnalytics(String category, String action, String label, long value) {
        Map<String, String> hit = new HashMap<String, String>();
        // Event category, action, label and value go under their Analytics parameter keys, with
        // the value as a decimal string.
        hit.put("&ec", category);
        hit.put("&ea", action);
        hit.put("&el", label);
        hit.put("&ev", String.valueOf(value));
        ((AnalyticsApplication) getApplication()).getTracker().a(hit);
    }

    /** One character a setting, for the crash report: image, movie, mail, Dropbox, Drive, sound, talk, server, schedule, face. */
    public String buildSettingsCode() {
        // Drive counts as on when either Drive setting is on, and face detection is read from
        // preferences because no field holds it. For example, image capture plus the server gives
        // "1000000100".
        boolean[] flags = {captureImage, movieCapture, sendMailEnabled, dropboxEnabled, googleDriveEnabled || googleDriveEnabled2,
                audioEnabled, talkEnabled, httpdEnabled, scheduleEnabled, getPreferences().getBoolean("face_detection", false)};
        StringBuilder code = new StringBuilder();
        for (boolean flag : flags) {
            code.append(flag ? '1' : '0');
        }
        return code.toString();
    }
}
