/*
 * Builds the settings screen from an XML preference resource, then adjusts each entry using values
 * stored in the default SharedPreferences. Capability lists saved elsewhere as comma-separated
 * strings become list choices whose stored values are index strings, and each summary shows the
 * current choice. onCreate also binds the in-app billing service, checks which option packages are
 * installed, and attaches click and change listeners. Each listener receives this activity and can
 * call back into methods here such as showFileDialog, startUpnpCheck and showMessage. Results from
 * option activities and from the purchase flow return through onActivityResult, keyed by the
 * static request codes, and onDestroy unbinds the billing connection made in onCreate.
 */
package com.welsatia.apps.securitycamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.vending.billing.IInAppBillingService;
import com.welsatia.apps.securitycamera.upnp.UpnpUtil;

/**
 * Setting Screen
 */
public class SettingActivity extends PreferenceActivity {

  // Definitions
  static private String isoLevelListKey = "ISO_LEVEL_LIST";
  /**
   * These keys name comma-separated lists that onCreate reads with getStringPreference and splits
   * with splitToArray. The position of each entry becomes its stored value, so a list "a,b,c" is
   * offered with values "0", "1" and "2".
   */
  static private String previewSizeListKey = "PREVIEW_SIZE_LIST";
  static private String videoQualityLevelNameListKey = "KEY_VIDEO_QUALITY_LEVEL_NAME_LIST";
  static private String recordingTimeListKey = "KEY_RECORDING_TIME_LIST";
  static private String detectionIntervalListKey = "KEY_DETECTION_INTERVAL_LIST";
  /**
   * The stored value is a string, not a boolean, and is read through Boolean.parseBoolean. Any
   * value other than a case-insensitive "true", including a missing key (default "false"),
   * disables the talk entry.
   */
  static private String textToSpeechUsableKey = "KEY_TEXT_TO_SPEECH_USABLE";
  static private String zoomListKey = "KEY_ZOOM_LIST";
  static String videoSizeNameListKey = "KEY_VIDEO_SIZE_NAME_LIST";

  // Global variables
  Context context = null;
  /**
   * These hold preferences looked up in onCreate, so code outside onCreate can reach them, for
   * example to change a summary after a dialog closes.
   */
  Preference fileDialogPreference = null;
  Preference audioFilePreference = null;
  Preference sendMailPreference = null;
  Preference mailSettingPreference = null;
  Preference dropboxPreference = null;
  Preference unusedPreference = null;
  Preference googleDrivePreference = null;
  Preference googleDrive2Preference = null;
  /**
   * This is static, so it is shared by every instance of the activity. onCreate resets it to 0
   * each time the screen is built, so counting starts fresh per visit.
   */
  static int clickCount = 0;

  // Option apps
  static String mailOptionPackage = "com.welsatia.apps.securitycameramailoption";
  /**
   * These are the package and activity names of optional companion apps. onCreate tests whether
   * the mail and dropbox packages are installed by calling getApplicationInfo on the package
   * names.
   */
  static String mailOptionActivity = "com.welsatia.apps.securitycameramailoption.SettingActivity";
  static String dropboxOptionPackage = "com.welsatia.apps.securitycameradropboxoption";
  static String dropboxUploadActivity = "com.welsatia.apps.securitycameradropboxoption.UploadActivity";
  static String googleDriveOptionPackage = "com.welsatia.apps.securitycameragoogledriveoption";
  static String googleDriveMainActivity = "com.welsatia.apps.securitycameragoogledriveoption.MainActivity";

  /**
   * These codes tell results apart in onActivityResult, so each must stay distinct.
   * billingRequestCode (1001) is kept well away from the small option codes 0 to 3.
   */
  static int dropboxRequestCode = 0;
  static int dropboxLinkRequestCode = 1;
  static int googleDriveRequestCode = 2;
  static int googleDrive2RequestCode = 3;
  static int billingRequestCode = 1001;

  // in app billing
  ProgressDialog progressDialog;
  IInAppBillingService billingService;
  /**
   * This is created with a reference to this activity when the field is initialised, bound in
   * onCreate, and unbound and set to null in onDestroy.
   */
  ServiceConnection billingConnection = new SettingServiceConnection(this);
  /**
   * This mirrors the stored flag "purchasedItem001". onCreate loads it, and onActivityResult sets
   * it to true after a successful purchase.
   */
  boolean purchased = false;
  int retryCount = 0;

  /**
   * These cache the stored storage path and audio file path, loaded in onCreate. The dialog
   * methods use them to choose where to open, and null means nothing has been chosen yet.
   */
  String fileDialogPath = null;
  String audioFilePath = null;

  /**
   * Deprecation warnings are suppressed because the PreferenceActivity methods used here, such as
   * addPreferencesFromResource and findPreference, are deprecated on newer platform versions.
   */
  @SuppressWarnings("deprecation")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The XML must be inflated before any findPreference call below. Without it every lookup
    // returns null, and the first setter call would throw.
    addPreferencesFromResource(R.xml.prefs);

    // The explicit setPackage is needed because newer platform versions reject implicit service
    // intents passed to bindService.
    Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
    serviceIntent.setPackage("com.android.vending");
    bindService(serviceIntent, billingConnection, Context.BIND_AUTO_CREATE);

    // This alias is used later for resource lookups and for getAppVersion.
    context = this;
    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

    // Update check box
    boolean imageCapture = settings.getBoolean("image_capture", true);
    if (imageCapture) {
      SharedPreferences.Editor editor = settings.edit();
      editor.putBoolean("movie_capture", false);
      editor.commit();
    }
    // The casts assume prefs.xml declares both keys as checkboxes; any other preference type
    // throws ClassCastException here.
    CheckBoxPreference imageCapturePreference = (CheckBoxPreference) findPreference("image_capture");
    CheckBoxPreference movieCapturePreference = (CheckBoxPreference) findPreference("movie_capture");
    // Each checkbox's change listener is handed the opposite checkbox, so a change to one can act
    // on the other.
    imageCapturePreference.setOnPreferenceChangeListener(new CheckBoxUncheckListener(this, movieCapturePreference));
    movieCapturePreference.setOnPreferenceChangeListener(new UncheckOnEnableListener(this, imageCapturePreference));

    // Update fast mode
    if (settings.getBoolean("focus", true)) {
      SharedPreferences.Editor editor = settings.edit();
      editor.putBoolean("fast_mode", false);
      editor.commit();
    }
    CheckBoxPreference focusPreference = (CheckBoxPreference) findPreference("focus");
    CheckBoxPreference fastModePreference = (CheckBoxPreference) findPreference("fast_mode");
    focusPreference.setOnPreferenceChangeListener(new ExclusiveCheckBoxListener(this, fastModePreference));
    fastModePreference.setOnPreferenceChangeListener(new ExclusiveCheckBoxChangeListener(this, focusPreference));

    // Update storage path summary
    fileDialogPath = settings.getString("file_dialog", null);
    fileDialogPreference = findPreference("file_dialog");
    fileDialogPreference.setOnPreferenceClickListener(new ShowFileDialogListener(this));
    fileDialogPreference.setSummary(fileDialogPath);

    // Audio file path
    audioFilePath = settings.getString("audio_file", null);
    audioFilePreference = findPreference("audio_file");
    audioFilePreference.setOnPreferenceClickListener(new ShowAudioFileDialogListener(this));
    audioFilePreference.setSummary(audioFilePath);

    // Mail preference
    sendMailPreference = findPreference("sendmail");
    sendMailPreference.setOnPreferenceClickListener(new MailInstallCheckListener(this));
    mailSettingPreference = findPreference("mail_setting");
    mailSettingPreference.setOnPreferenceClickListener(new LaunchPluginClickListener(this));

    // dropbox preference
    dropboxPreference = findPreference("dropbox");
    dropboxPreference.setOnPreferenceClickListener(new DropboxOptionClickListener(this));

    // google drive
    googleDrivePreference = findPreference("googledrive");
    googleDrivePreference.setOnPreferenceClickListener(new GoogleDriveOptionClickListener(this));

    googleDrive2Preference = findPreference("googledrive2");
    googleDrive2Preference.setOnPreferenceClickListener(new GoogleDriveLaunchListener(this));

    // Hide viewable Google Drive settings
    boolean gdrive = settings.getBoolean("googledrive", false);
    PreferenceCategory googleDriveOld = (PreferenceCategory) findPreference("googlrdrive_category_old");
    PreferenceCategory googleDrive = (PreferenceCategory) findPreference("googlrdrive_category");
    if (gdrive) {
      getPreferenceScreen().removePreference(googleDrive);
    } else {
      getPreferenceScreen().removePreference(googleDriveOld);
    }

    // Update summary 
    EditTextPreference talkPreference = (EditTextPreference) findPreference("talk_message");
    talkPreference.setOnPreferenceChangeListener(new SummaryChangeListener(this));
    // This shows the current message at startup; the change listener handles later edits.
    talkPreference.setSummary(talkPreference.getText());

    // Update TTS enable status
    Preference talk = findPreference("talk");
    // When the stored flag is not "true", the talk entry is greyed out and its summary explains
    // why.
    String usable = getStringPreference(textToSpeechUsableKey, "false");
    talk.setEnabled(Boolean.parseBoolean(usable));
    if (!Boolean.parseBoolean(usable)) {
      talk.setSummary("TextToSpeech not support");
    }

    // Schedule setting
    Preference schedulePreference = findPreference("schedule_setting");
    schedulePreference.setOnPreferenceClickListener(new ScheduleSettingClickListener(this));

    // ISO list
    String isoString = getStringPreference(isoLevelListKey, "");
    // splitToArray("") returns one empty element, not an empty array. That is why the test below
    // also checks that the first element is non-empty. For example, "100,200,400" gives three
    // entries with values "0", "1" and "2".
    final String[] isoList = splitToArray(isoString);
    final String[] isoValueList = new String[isoList.length];
    for (int i = 0; i < isoList.length; ++i) {
      isoValueList[i] = String.valueOf(i);
    }
    if (isoList.length > 0 && isoList[0].length() > 0) {
      ListPreference isoLevelPreference = (ListPreference) findPreference("iso_level");
      isoLevelPreference.setEntries(isoList);
      isoLevelPreference.setEntryValues(isoValueList);
      // The stored iso_level is the entry's index as a string (default "0"), parsed here to choose
      // the summary text.
      isoLevelPreference.setSummary(isoList[Integer.parseInt(settings.getString("iso_level", "0"))]);
      isoLevelPreference.setOnPreferenceChangeListener(new ListSummaryChangeListener(this, isoLevelPreference, isoList));
    } else {
      ListPreference isoLevelPreference = (ListPreference) findPreference("iso_level");
      isoLevelPreference.setEnabled(false);
    }

    // Preview size
    String previewSizeString = getStringPreference(previewSizeListKey, "");
    final String[] previewSizeList = splitToArray(previewSizeString);
    final String[] previewSizeValueList = new String[previewSizeList.length];
    for (int i = 0; i < previewSizeList.length; ++i) {
      previewSizeValueList[i] = String.valueOf(i);
    }

    // Unlike the ISO list, this entry is never disabled. The summary is set only when the stored
    // index falls inside the list: a stored "3" with two sizes leaves the summary unset.
    ListPreference previewSizePreference = (ListPreference) findPreference("preview_size");
    previewSizePreference.setEntries(previewSizeList);
    previewSizePreference.setEntryValues(previewSizeValueList);
    int list_no = Integer.parseInt(settings.getString("preview_size", "0"));
    if (previewSizeList.length > list_no)
      previewSizePreference.setSummary(previewSizeList[list_no]);
    previewSizePreference.setOnPreferenceChangeListener(new PreviewSizeSummaryChangeListener(this, previewSizePreference, previewSizeList));

    // Video format
    CheckBoxPreference focus = (CheckBoxPreference) findPreference("focus");
    // The video_format option is offered only on Honeycomb (API 11) or later. While it is checked,
    // the video quality list starts disabled; on older versions the option itself is disabled.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      CheckBoxPreference videoFormat = (CheckBoxPreference) findPreference("video_format");
      videoFormat.setOnPreferenceChangeListener(new VideoFormatChangeListener(this, videoFormat));
      if (settings.getBoolean("video_format", false)) {
        ListPreference quality = (ListPreference) findPreference("video_quality_level");
        quality.setEnabled(false);
      }
    } else {
      CheckBoxPreference videoFormat = (CheckBoxPreference) findPreference("video_format");
      videoFormat.setEnabled(false);
    }

    // Zoom
    String zoomListString = getStringPreference(zoomListKey, "");
    Preference zoom = findPreference("zoom");
    if (zoomListString.length() > 0) {
      String[] zoomList = zoomListString.split(",");
      zoom.setOnPreferenceClickListener(new ZoomPreferenceClickListener(this, zoomList, zoom));
      // The stored zoom value is an index into the list. For example, the list "100,150" with zoom
      // "1" gives a summary ending in "(150%)"; an index outside the list leaves the summary
      // unchanged.
      int zoomLevel = Integer.parseInt(settings.getString("zoom", "0"));
      if (zoomList.length > zoomLevel)
        zoom.setSummary(getString(R.string.list_zoom_summary) + "(" + zoomList[zoomLevel] + "%)");
    } else {
      zoom.setEnabled(false);
    }

    // Gamma
    Preference gamma = findPreference("gamma");
    gamma.setOnPreferenceClickListener(new GammaPreferenceClickListener(this, gamma));
    // Gamma is stored as an integer count of tenths above 1.0. A value of 0 shows "(None)", while
    // 5 gives 1.0 + 5/10 = 1.5 and shows "(1.5)".
    int gammaValue = Integer.parseInt(settings.getString("gamma", "0"));
    if (gammaValue == 0) {
      gamma.setSummary(getString(R.string.list_gamma_summary) + "(None)");
    } else {
      float fgv = 1.0f + ((float) gammaValue / 10.0f);
      gamma.setSummary(getString(R.string.list_gamma_summary) + "(" + fgv + ")");
    }

    // Detect interval
    String detectIntervalString = getStringPreference(detectionIntervalListKey, "");
    final String[] detectIntervalList = splitToArray(detectIntervalString);
    final String[] detectIntervalValueList = new String[detectIntervalList.length];
    for (int i = 0; i < detectIntervalList.length; ++i) {
      detectIntervalValueList[i] = String.valueOf(i);
    }
    if (detectIntervalList.length > 0 && detectIntervalList[0].length() > 0) {
      ListPreference detectIntervalPreference = (ListPreference) findPreference("detection_interval");
      detectIntervalPreference.setEntries(detectIntervalList);
      detectIntervalPreference.setEntryValues(detectIntervalValueList);
      detectIntervalPreference.setSummary(detectIntervalList[Integer.parseInt(settings.getString("detection_interval", "0"))] + getString(R.string.detection_interval_unit));
      detectIntervalPreference.setOnPreferenceChangeListener(new DetectionIntervalChangeListener(this, detectIntervalPreference, detectIntervalList));
    } else {
      ListPreference detectIntervalPreference = (ListPreference) findPreference("detection_interval");
      detectIntervalPreference.setEnabled(false);
    }

    // Force shutter
    String[] forceShutterList = context.getResources().getStringArray(R.array.list_force_shutter_values);
    String[] forceShutterValueList = new String[forceShutterList.length];
    for (int i = 0; i < forceShutterValueList.length; ++i) {
      forceShutterValueList[i] = String.valueOf(i);
    }
    ListPreference forceShutterListPreference = (ListPreference) findPreference("force_shutter");
    forceShutterListPreference.setEntries(forceShutterList);
    forceShutterListPreference.setEntryValues(forceShutterValueList);
    // The summary is the selected name followed by the force shutter unit string.
    forceShutterListPreference.setSummary(forceShutterList[Integer.parseInt(settings.getString("force_shutter", "0"))] + getString(R.string.force_shutter_unit));
    forceShutterListPreference.setOnPreferenceChangeListener(new ForceShutterUnitListener(this, forceShutterListPreference, forceShutterList));

    // Max file count
    String[] maxFileCountList = context.getResources().getStringArray(R.array.list_max_file_count_values);
    String[] maxFileCountValueList = new String[maxFileCountList.length];
    for (int i = 0; i < maxFileCountValueList.length; ++i) {
      maxFileCountValueList[i] = String.valueOf(i);
    }
    ListPreference maxFileCountListPreference = (ListPreference) findPreference("max_file_count");
    maxFileCountListPreference.setEntries(maxFileCountList);
    maxFileCountListPreference.setEntryValues(maxFileCountValueList);
    maxFileCountListPreference.setSummary(maxFileCountList[Integer.parseInt(settings.getString("max_file_count", "0"))]);
    maxFileCountListPreference.setOnPreferenceChangeListener(new PlainListSummaryListener(this, maxFileCountListPreference, maxFileCountList));

    // Gloomy stop level
    Preference gloomyStopPreference = findPreference("gloomy_stop_level");
    gloomyStopPreference.setOnPreferenceClickListener(new GloomyStopLevelClickListener(this));

    // Detection level
    Preference detectionLevelPreference = findPreference("detection_level");
    detectionLevelPreference.setOnPreferenceClickListener(new DetectionLevelClickListener(this));

    // Quality definitions
    // Quality
    final String[] videoQualityLevelNameList = splitToArray(getStringPreference(videoQualityLevelNameListKey, ""));
    final String[] videoQualityLevelValueList = new String[videoQualityLevelNameList.length];
    for (int i = 0; i < videoQualityLevelNameList.length; ++i) {
      videoQualityLevelValueList[i] = String.valueOf(i);
    }
    if (videoQualityLevelNameList.length > 0 && videoQualityLevelNameList[0].length() > 0) {
      ListPreference videoQualityListPreference = (ListPreference) findPreference("video_quality_level");
      videoQualityListPreference.setEntries(videoQualityLevelNameList);
      videoQualityListPreference.setEntryValues(videoQualityLevelValueList);
      int videoQuality = Integer.parseInt(settings.getString("video_quality_level", "0"));
      videoQualityListPreference.setSummary(videoQualityLevelNameList[videoQualityLevelNameList.length > videoQuality ? videoQuality : 0]);
      videoQualityListPreference.setOnPreferenceChangeListener(new ListSummaryListener(this, videoQualityListPreference, videoQualityLevelNameList));
    } else {
      ListPreference videoQualityListPreference = (ListPreference) findPreference("video_quality_level");
      videoQualityListPreference.setEnabled(false);
    }

    // Recording interval
    String recordTimeString = getStringPreference(recordingTimeListKey, "");
    final String[] recordTimeList = splitToArray(recordTimeString);
    final String[] recordTimeValueList = new String[recordTimeList.length];
    for (int i = 0; i < recordTimeList.length; ++i) {
      recordTimeValueList[i] = String.valueOf(i);
    }
    if (recordTimeList.length > 0 && recordTimeList[0].length() > 0) {
      ListPreference recordTimePreference = (ListPreference) findPreference("recording_time");
      recordTimePreference.setEntries(recordTimeList);
      recordTimePreference.setEntryValues(recordTimeValueList);
      recordTimePreference.setSummary(recordTimeList[Integer.parseInt(settings.getString("recording_time", "0"))] + getString(R.string.recording_time_unit));
      recordTimePreference.setOnPreferenceChangeListener(new RecordingTimeSummaryListener(this, recordTimePreference, recordTimeList));
    } else {
      ListPreference recordTimePreference = (ListPreference) findPreference("recording_time");
      recordTimePreference.setEnabled(false);
    }

    // Check mail option install
    try {
      getPackageManager().getApplicationInfo(mailOptionPackage, PackageManager.GET_META_DATA);
    } catch (PackageManager.NameNotFoundException e) {
      CheckBoxPreference mailCheckBoxPreference = (CheckBoxPreference) findPreference("sendmail");
      mailCheckBoxPreference.setChecked(false);
      SharedPreferences.Editor editor = mailCheckBoxPreference.getEditor();
      editor.putBoolean("sendmail", false);
      editor.commit();
      mailCheckBoxPreference.setSummary(getString(R.string.mail_option_install));
    }

    // Check dropbox plugins
    try {
      getPackageManager().getApplicationInfo(dropboxOptionPackage, PackageManager.GET_META_DATA);
      runOnUiThread(new StartDropboxSettingRunnable(this));
    } catch (PackageManager.NameNotFoundException e) {
      CheckBoxPreference dropboxCheckBoxPreference = (CheckBoxPreference) findPreference("dropbox");
      dropboxCheckBoxPreference.setChecked(false);
      SharedPreferences.Editor editor = dropboxCheckBoxPreference.getEditor();
      editor.putBoolean("dropbox", false);
      editor.commit();
      dropboxCheckBoxPreference.setSummary(getString(R.string.dropbox_option_install));
    }

    // Google Drive Remote operation
    Preference googleDriveRemoteOpPreference = findPreference("google_remote_operation");
    googleDriveRemoteOpPreference.setOnPreferenceClickListener(new OpenRemoteOperationClickListener(this));
    // The counter is cleared before the timestamp listener, which is given the same timestamp
    // preference, can use it.
    clickCount = 0;
    Preference timestampPreference = findPreference("timestamp");
    timestampPreference.setOnPreferenceClickListener(new DebugModeClickListener(this, timestampPreference));
    Preference logPreference = findPreference("security_log");
    logPreference.setOnPreferenceClickListener(new OpenActiveLogClickListener(this));
    Preference graphPreference = findPreference("detect_log");
    graphPreference.setOnPreferenceClickListener(new OpenDetectLevelGraphClickListener(this));

    // Google Drive remote control setting
    Preference googleDriveRemote = findPreference("google_remote_operation");
    CheckBoxPreference googleDriveOldRemote = (CheckBoxPreference) findPreference("googledrive_remote");
    CheckBoxPreference googleDriveOldFilename2 = (CheckBoxPreference) findPreference("googledriveFilename2");

    // While the old remote-control option is on, googledriveFilename2 is forced off and greyed
    // out. The change listener receives that checkbox so it can update it when the remote option
    // changes.
    if (googleDriveOldRemote.isChecked()) {
      googleDriveOldFilename2.setChecked(false);
      googleDriveOldFilename2.setEnabled(false);
    }
    googleDriveOldRemote.setOnPreferenceChangeListener(new CheckBoxToggleEnableListener(this, googleDriveOldFilename2));

    // Check Android major Version
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
      googleDriveRemote.setEnabled(false);
      googleDriveOldRemote.setEnabled(false);
      googleDriveRemote.setSummary(getResources().getString(R.string.google_remote_operation_summary_disabe));
      googleDriveOldRemote.setSummary(getResources().getString(R.string.google_remote_operation_summary_disabe));
    }

    // Log clear button
    Preference clearLogPreference = findPreference("security_log_clear");
    clearLogPreference.setOnPreferenceClickListener(new ClearActiveLogClickListener(this));
    Preference clearDetectPreference = findPreference("detect_log_clear");
    clearDetectPreference.setOnPreferenceClickListener(new ClearDetectLogClickListener(this));

    // HTTP Enable check
    Preference httpdPreference = findPreference("httpd_enable");
    String httpdEnableSummary = getString(R.string.httpd_enable_summary);
    String httpdRepStrIp = getString(R.string.httpd_enable_summary_rep_ipadr);
    String httpdRepStrPort = getString(R.string.httpd_enable_summary_rep_port);
    // The port is stored as a string, and "8080" is used when none has been saved.
    String port = settings.getString("httpd_port", "8080");
    String ipv4Address = getLocalIpAddress();
    String httpdSummary = httpdEnableSummary;
    if (ipv4Address != null) {
      httpdSummary = httpdEnableSummary.replace(httpdRepStrIp, ipv4Address);
      httpdSummary = httpdSummary.replace(httpdRepStrPort, port);
    }
    httpdPreference.setSummary(httpdSummary);

    Preference httpdPortPreference = findPreference("httpd_port");
    // The listener receives the unreplaced template and both placeholder strings, so it can
    // rebuild the httpd summary from scratch when the port changes.
    httpdPortPreference.setOnPreferenceChangeListener(new HttpdUrlChangeListener(this, httpdEnableSummary, httpdRepStrIp, httpdRepStrPort, httpdPreference, httpdPortPreference));
    StringBuilder httpdPortSummary = new StringBuilder();
    httpdPortSummary.append(getString(R.string.httpd_port_summary)).append("(").append(port).append(")");
    httpdPortPreference.setSummary(httpdPortSummary.toString());

    Preference sharePreference = findPreference("httpd_url_share");
    // The address is captured once, when the screen is built, and may be null. The share and UPnP
    // listeners both receive this same value.
    sharePreference.setOnPreferenceClickListener(new StartHttpdClickListener(this, ipv4Address));

    // Port check
    Preference upnpPreference = findPreference("httpd_upnp_check");
    upnpPreference.setOnPreferenceClickListener(new UpnpCheckClickListener(this, ipv4Address));

    // A stored purchase greys out the purchase entry and swaps in the purchased summary; the click
    // listener is attached either way.
    purchased = settings.getBoolean("purchasedItem001", false);
    Preference versionPreference = findPreference("setting_app_purchase");
    if (purchased) {
      versionPreference.setEnabled(false);
      versionPreference.setSummary(getString(R.string.setting_app_purchase_buy_inapp_summary));
    }
    versionPreference.setOnPreferenceClickListener(new PurchaseClickListener(this));

    boolean debugMode = settings.getBoolean("setting_debug_mode", false);
    // The version summary reads "version " followed by getAppVersion's text, which is empty if the
    // package lookup fails.
    String str = "version " + getAppVersion(context);
    Preference versionInfoPreference = findPreference("setting_version");
    versionInfoPreference.setSummary(str);
    versionInfoPreference.setOnPreferenceClickListener(new DebugTapCounterListener(this));
  }

  /**
   * This returns versionName followed by the last update time in parentheses, formatted as
   * yyyy/MM/dd kk:mm, where kk is the 1 to 24 hour. If the app's own package cannot be found, it
   * returns an empty string. The method is static, so other code can use it with any Context.
   */
  public static String getAppVersion(Context context) {
    PackageInfo pInfo;
    String version;
    PackageManager manager = context.getPackageManager();
    try {
      pInfo = manager.getPackageInfo(context.getPackageName(), 0);
      version = pInfo.versionName;
      Date updateDate = new java.util.Date(pInfo.lastUpdateTime);
      version += " (" + DateFormat.format("yyyy/MM/dd kk:mm", updateDate) + ")";
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      version = "";
    }

    return version;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Setting the field to null after unbinding ensures unbindService runs at most once for this
    // connection.
    if (billingConnection != null) {
      unbindService(billingConnection);
      billingConnection = null;
    }
  }

  /**
   * Get IP address
   * 
   * @return IP v4 address
   */
  public String getLocalIpAddress() {
    // The method walks every interface and returns the first non-loopback IPv4 address in
    // enumeration order. IPv6 addresses are skipped. Null is returned when no such address exists,
    // and any exception while enumerating is logged and also yields null.
    Enumeration<NetworkInterface> en = null;

    try {
      en = NetworkInterface.getNetworkInterfaces();

      while (en.hasMoreElements()) {
        Enumeration<InetAddress> enumIpAddr = en.nextElement().getInetAddresses();
        while (enumIpAddr.hasMoreElements()) {
          InetAddress inetAddress = enumIpAddr.nextElement();
          if (!inetAddress.isLoopbackAddress()) {
            if (inetAddress instanceof Inet4Address) {
              return inetAddress.getHostAddress().toString();
            }
          }
        }
      }
    } catch (Exception e) {
      Log.e("IP Address", e.toString());
    }

    return null;
  }

  /**
   * Requests are dispatched by request code. For dropboxRequestCode, only RESULT_OK with a true
   * AUTH_RESULT extra turns dropbox on; every other outcome unchecks it, commits false and shows
   * the not-authorised summary.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == dropboxRequestCode) {
      if (resultCode == Activity.RESULT_OK) {
        if (data.getExtras() != null && data.getExtras().getBoolean("AUTH_RESULT")) {
          CheckBoxPreference dropboxCheckBoxPreference = (CheckBoxPreference) findPreference("dropbox");
          dropboxCheckBoxPreference.setChecked(true);
          SharedPreferences.Editor editor = dropboxCheckBoxPreference.getEditor();
          editor.putBoolean("dropbox", true);
          editor.commit();
          dropboxCheckBoxPreference.setSummary(getString(R.string.dropbox_summary));
        } else {
          CheckBoxPreference dropboxCheckBoxPreference = (CheckBoxPreference) findPreference("dropbox");
          dropboxCheckBoxPreference.setChecked(false);
          SharedPreferences.Editor editor = dropboxCheckBoxPreference.getEditor();
          editor.putBoolean("dropbox", false);
          editor.commit();
          dropboxCheckBoxPreference.setSummary(getString(R.string.dropbox_option_not_auth));
        }
      } else {
        CheckBoxPreference dropboxCheckBoxPreference = (CheckBoxPreference) findPreference("dropbox");
        dropboxCheckBoxPreference.setChecked(false);
        SharedPreferences.Editor editor = dropboxCheckBoxPreference.getEditor();
        editor.putBoolean("dropbox", false);
        editor.commit();
        dropboxCheckBoxPreference.setSummary(getString(R.string.dropbox_option_not_auth));
      }
    } else if (requestCode == dropboxLinkRequestCode) {
      // A successful link result only restores the normal summary and does not change the
      // checkbox. Every failure turns dropbox off, as in the first branch.
      if (resultCode == Activity.RESULT_OK) {
        if (data != null && data.getExtras() != null && data.getExtras().getBoolean("AUTH_RESULT")) {
          CheckBoxPreference dropboxCheckBoxPreference = (CheckBoxPreference) findPreference("dropbox");
          dropboxCheckBoxPreference.setSummary(getString(R.string.dropbox_summary));
        } else {
          CheckBoxPreference dropboxCheckBoxPreference = (CheckBoxPreference) findPreference("dropbox");
          dropboxCheckBoxPreference.setChecked(false);
          SharedPreferences.Editor editor = dropboxCheckBoxPreference.getEditor();
          editor.putBoolean("dropbox", false);
          editor.commit();
          dropboxCheckBoxPreference.setSummary(getString(R.string.dropbox_option_not_auth));
        }
      } else {
        CheckBoxPreference dropboxCheckBoxPreference = (CheckBoxPreference) findPreference("dropbox");
        dropboxCheckBoxPreference.setChecked(false);
        SharedPreferences.Editor editor = dropboxCheckBoxPreference.getEditor();
        editor.putBoolean("dropbox", false);
        editor.commit();
        dropboxCheckBoxPreference.setSummary(getString(R.string.dropbox_option_not_auth));
      }
    } else if (requestCode == googleDriveRequestCode) {
      // For both Google Drive codes, any result other than RESULT_OK unchecks the matching
      // checkbox and commits false; a successful result leaves the checkbox as it is.
      if (resultCode != RESULT_OK) {
        CheckBoxPreference googleDriveCheckBoxPreference = (CheckBoxPreference) findPreference("googledrive");
        googleDriveCheckBoxPreference.setChecked(false);
        SharedPreferences.Editor editor = googleDriveCheckBoxPreference.getEditor();
        editor.putBoolean("googledrive", false);
        editor.commit();
      }
    } else if (requestCode == googleDrive2RequestCode) {
      if (resultCode != RESULT_OK) {
        CheckBoxPreference googleDriveCheckBoxPreference = (CheckBoxPreference) findPreference("googledrive2");
        googleDriveCheckBoxPreference.setChecked(false);
        SharedPreferences.Editor editor = googleDriveCheckBoxPreference.getEditor();
        editor.putBoolean("googledrive2", false);
        editor.commit();
      }
    } else if (requestCode == billingRequestCode) {
      // The purchase response arrives as intent extras. INAPP_PURCHASE_DATA is a JSON string
      // holding productId, orderId and purchaseState, and only the purchase data is parsed below.
      int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
      String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
      String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

      if (resultCode == Activity.RESULT_OK) {
        try {
          JSONObject jo = new JSONObject(purchaseData);
          String sku = jo.getString("productId");
          String orderId = jo.getString("orderId");
          // org.json's getString converts a numeric field to its text, so a purchaseState of 0 in
          // the JSON compares equal to "0" below.
          String purchaseState = jo.getString("purchaseState");
          DebugLog.log("[Bill] orderId:" + orderId);
          DebugLog.log("[Bill] purchaseState:" + purchaseState);
          if ("0".equals(purchaseState)) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            // Persisting the flag makes the next onCreate disable the purchase entry and show the
            // purchased summary.
            sharedPreferences.edit().putBoolean("purchasedItem001", true).commit();
            purchased = true;

            DebugLog.log("[Bill] Purchase success");

            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(getString(R.string.setting_app_purchase_complete_title)).setOnKeyListener(new SettingDialogKeyListener(this)).setPositiveButton("OK", null);
            dialog.setMessage(getString(R.string.setting_app_purchase_complete_message));

            AlertDialog upgradeDialog = dialog.create();
            // Both result dialogs ignore touches outside them; each gets its own key listener, and
            // the OK button simply closes the dialog.
            upgradeDialog.setCanceledOnTouchOutside(false);
            upgradeDialog.show();
          } else {
            DebugLog.log("[Bill] Purchase canceled");

            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(getString(R.string.setting_app_purchase_cancel_title)).setOnKeyListener(new SettingBackKeyListener(this)).setPositiveButton("OK", null);
            dialog.setMessage(getString(R.string.setting_app_purchase_cancel_message));

            AlertDialog upgradeDialog = dialog.create();
            upgradeDialog.setCanceledOnTouchOutside(false);
            upgradeDialog.show();
          }
        } catch (JSONException e) {
          // When purchase data cannot be parsed, the error is logged and a toast is shown, and
          // neither the stored purchase flag nor purchased is changed.
          DebugLog.log("[Bill] purchase Error:" + e.getMessage());
          Toast.makeText(this, "Failed to parse purchase data.", Toast.LENGTH_LONG).show();
          e.printStackTrace();
        }
      } else {
        DebugLog.log("[Bill] resultCode:" + resultCode);
      }
    }

    // The superclass is called for every request code, including ones handled above.
    super.onActivityResult(requestCode, resultCode, data);
  }

  // Dialogs for storage path chooser
  final void showFileDialog() {

    // The dialog is rooted at external storage and opens at the previously chosen folder, or at
    // the root when none is stored. StoragePathCallback receives the user's choice.
    final String path = Environment.getExternalStorageDirectory().getPath();
    final String detectDefaultDir = fileDialogPath != null ? fileDialogPath : path;

    FileListDialog fileListDialog = new FileListDialog(this, getResources().getString(R.string.file_dialog_title), path, false);
    fileListDialog.setCallback(new StoragePathCallback(this));
    fileListDialog.navigateTo(detectDefaultDir);
  }

  // Dialogs for audio file chooser
  final void showAudioFileDialog() {

    final String path = Environment.getExternalStorageDirectory().getPath();
    String detectDefaultPath = path;
    if (audioFilePath != null) {
      // The dialog opens in the folder that holds the stored file: "/sdcard/a/b.mp3" gives
      // "/sdcard/a". When the only slash is at index 0, or there is none, the stored path is used
      // as it is.
      int pos = audioFilePath.lastIndexOf("/");
      if (pos > 0) {
        detectDefaultPath = audioFilePath.substring(0, pos);
      } else {
        detectDefaultPath = audioFilePath;
      }
    }
    FileListDialog fileListDialog = new FileListDialog(this, getResources().getString(R.string.audio_file_dialog_title), path, false);
    // Unlike the folder chooser, this dialog lists files as well as folders, restricted to the
    // .mp3 extension.
    fileListDialog.setDirsOnly(false);
    fileListDialog.setExtensionFilter(".mp3");
    fileListDialog.setCallback(new AudioFilePathCallback(this));
    fileListDialog.navigateTo(detectDefaultPath);
  }

  /**
   * The result matches String.split on commas: trailing empty items are dropped, but leading and
   * middle ones are kept. So "" gives [""], "a,b," gives ["a","b"] and ",a" gives ["","a"].
   * Callers rely on the one-element [""] result for empty input.
   */
  public String[] splitToArray(String s) {
    List<String> result = new ArrayList<String>();
    String[] spt = s.split(",");
    for (String item : spt) {
      result.add(item);
    }

    return result.toArray(new String[0]);
  }

  // Put string to shared preference
  public void putStringPreference(final String key, final String value) {
    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
    // commit writes synchronously before returning, and its success flag is ignored.
    settings.edit().putString(key, value).commit();
  }

  // Get string from shared preference
  public String getStringPreference(final String key, final String defaultValue) {
    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
    // This reads from the same default preferences that the XML entries use, so list keys and
    // setting keys share one store.
    return settings.getString(key, defaultValue);
  }

  // Start Port check
  public void startUpnpCheck(String externalPort, String lanIp, String localPort) {
    // The spinner dialog is kept in a field, so code holding this activity can close it later.
    // Touches outside it are ignored while the check runs.
    progressDialog = new ProgressDialog(this);
    progressDialog.setTitle("UPnp");
    progressDialog.setMessage("UPnp Checking...");
    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    progressDialog.setCanceledOnTouchOutside(false);
    progressDialog.show();
    PortMapStartCallback callback = new PortMapStartCallback(this, externalPort, lanIp, localPort);
    // PortMapStartCallback receives this activity along with the same external port, LAN address
    // and local port passed to checkExternalIp.
    UpnpUtil.checkExternalIp(externalPort, lanIp, localPort, callback);
  }

  // Message dialogs 
  public void showMessage(String message) {
    // Posting through runOnUiThread lets this be called from any thread. On the UI thread the
    // runnable runs immediately; otherwise it is queued.
    this.runOnUiThread(new MessageDialogRunnable(this, message));
  }
}
