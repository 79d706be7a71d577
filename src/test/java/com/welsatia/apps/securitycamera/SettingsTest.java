/*
 * Robolectric tests that use the settings screen the way a user does: opening it from the main
 * screen's setting button, tapping preferences, and pressing buttons or rows in the dialogs that
 * open. openSettings stores the activity and its default preferences in fields that tap and the
 * checks read. Every action is followed by TestHost.idle, so posted work has run before the
 * assertions. listIn and tapRow find the list inside a chooser dialog and click a row by its
 * adapter item. The tests cover the list, zoom and folder choosers, audio preview, paired check
 * boxes, the dropbox option's companion app, and the purchase flow.
 */
package com.welsatia.apps.securitycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;

import com.android.vending.billing.PlayStoreBillingStandIn;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The product id that the purchase test lists, and then sells, through the store object
     * returned by prepareDevice.
     */
    static final String SKU = "com.welsatia.apps.securitycamera.advertise.purchased";

    SettingActivity settings;
    SharedPreferences prefs;

    /** Opens settings as the user does: the main screen's setting button, then the intent it starts. */
    void openSettings() {
        // The main screen is launched first because it stores the camera's preview sizes, which
        // the preview_size list shows; settings is then built from the intent the button started.
        MainActivity main = TestHost.launchMain(null).get();
        main.findViewById(R.id.settingButton).performClick();
        TestHost.idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        settings = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        TestHost.idle();
        prefs = PreferenceManager.getDefaultSharedPreferences(settings);
    }

    void tap(String key) {
        // performClick with the preference screen runs the preference's own click handling, as a
        // touch would: it opens the preference's dialog or toggles its box.
        settings.findPreference(key).performClick(settings.getPreferenceScreen());
        TestHost.idle();
    }

    static AlertDialog dialog() {
        // This is the latest dialog shown anywhere, so callers read it right after the tap that
        // opened it.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        TestHost.idle();
    }

    static ListView listIn(View view) {
        // Searches depth first: returns the view itself if it is a ListView, otherwise the first
        // ListView found in child order, or null if there is none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the chooser row with this title (".." goes up). */
    static boolean tapRow(ListView rows, String title) {
        // Titles are matched against adapter items with equals, so folder rows must include their
        // trailing "/". False means no row matched, which lets the proc loop keep going up.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (title.equals(rows.getAdapter().getItem(i))) {
                // The click gets a freshly built row view, with the position used as the id.
                rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
                TestHost.idle();
                return true;
            }
        }
        return false;
    }

    @Test
    public void userChangesListDialogAndSaveFolder() {
        TestHost.prepareDevice();
        openSettings();

        // The camera's preview sizes, stored by the main screen, are the list; picking one stores its index.
        assertEquals("640x480", settings.findPreference("preview_size").getSummary());
        tap("preview_size");
        shadowOf(dialog()).clickOnItem(1);
        TestHost.idle();
        // Picking item 1 stores its index as the string "1" and changes the summary to that size.
        assertEquals("1", prefs.getString("preview_size", null));
        assertEquals("320x240", settings.findPreference("preview_size").getSummary());

        // The zoom dialog stores the slider position and shows its percentage.
        tap("zoom");
        AlertDialog zoom = dialog();
        ((SeekBar) zoom.findViewById(R.id.seekBarZoom)).setProgress(3);
        // Slider position 3 shows as 30% in the summary.
        press(zoom, DialogInterface.BUTTON_POSITIVE);
        assertEquals("3", prefs.getString("zoom", null));
        assertEquals(settings.getString(R.string.list_zoom_summary) + "(30%)", settings.findPreference("zoom").getSummary());

        // The folder chooser lists folders, enters one, and OK stores it.
        File folder = new File(Environment.getExternalStorageDirectory(), "Cam");
        // mkdirs must succeed, so Cam/ is a new folder that the chooser then lists.
        assertTrue(folder.mkdirs());
        tap("file_dialog");
        AlertDialog chooser = dialog();
        ListView rows = listIn(chooser.getWindow().getDecorView());
        assertTrue(tapRow(rows, "Cam/"));
        press(chooser, DialogInterface.BUTTON_POSITIVE);
        assertEquals(folder.getAbsolutePath(), prefs.getString("file_dialog", null));
        assertEquals(folder.getAbsolutePath(), settings.findPreference("file_dialog").getSummary());

        // A folder nothing can be written to gives the error dialog and keeps the stored folder.
        tap("file_dialog");
        chooser = dialog();
        rows = listIn(chooser.getWindow().getDecorView());
        // Goes up with ".." at most 30 times until a proc/ row exists and is entered; OK then
        // tries that folder.
        for (int i = 0; i < 30 && !tapRow(rows, "proc/"); i++) {
            tapRow(rows, "..");
        }
        press(chooser, DialogInterface.BUTTON_POSITIVE);
        AlertDialog error = dialog();
        assertTrue(error.isShowing());
        assertEquals(settings.getString(R.string.dialog_error_title), shadowOf(error).getTitle().toString());
        // The error leaves the earlier Cam path stored.
        assertEquals(folder.getAbsolutePath(), prefs.getString("file_dialog", null));

        // The stored folder is gone (its card taken out): the chooser shows "/" and names it so, with no "..".
        assertTrue(folder.delete());
        tap("file_dialog");
        chooser = dialog();
        // The title ends in "(/)", and no ".." row can be tapped there.
        assertTrue(shadowOf(chooser).getTitle().toString().endsWith("(/)"));
        assertFalse(tapRow(listIn(chooser.getWindow().getDecorView()), ".."));
    }

    @Test
    public void playAfterAFileThatCouldNotBeOpenedPlaysTheNextOne() throws Exception {
        TestHost.prepareDevice();
        File gone = new File(Environment.getExternalStorageDirectory(), "a.mp3");
        assertTrue(gone.createNewFile() && new File(gone.getParent(), "b.mp3").createNewFile());
        List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        // Every MediaPlayer created is collected, and every source reports a 1000 ms duration with
        // no preparation delay.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        openSettings();
        tap("audio_file");
        AlertDialog chooser = dialog();
        ListView rows = listIn(chooser.getWindow().getDecorView());

        // a.mp3 is deleted before PLAY; the next PLAY, on b.mp3, plays it.
        assertTrue(tapRow(rows, "a.mp3") && gone.delete());
        press(chooser, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(tapRow(rows, "b.mp3"));
        press(chooser, DialogInterface.BUTTON_NEUTRAL);
        // Two players were created for the two PLAY presses, and the second, on b.mp3, is playing.
        assertEquals(2, players.size());
        assertTrue(players.get(1).isPlaying());
    }

    @Test
    public void checkingOneOfAPairUnchecksTheOther() {
        TestHost.prepareDevice();
        openSettings();
        CheckBoxPreference image = (CheckBoxPreference) settings.findPreference("image_capture");
        CheckBoxPreference movie = (CheckBoxPreference) settings.findPreference("movie_capture");
        CheckBoxPreference focus = (CheckBoxPreference) settings.findPreference("focus");
        CheckBoxPreference fast = (CheckBoxPreference) settings.findPreference("fast_mode");

        // image_capture and movie_capture, and likewise focus and fast_mode, each turn the other
        // off. The reads default to true, so a false value proves the unchecked one was stored as
        // false.
        tap("movie_capture");
        assertTrue(prefs.getBoolean("movie_capture", false));
        assertFalse(image.isChecked() || prefs.getBoolean("image_capture", true));
        tap("image_capture");
        assertTrue(prefs.getBoolean("image_capture", false));
        assertFalse(movie.isChecked() || prefs.getBoolean("movie_capture", true));

        tap("fast_mode");
        assertTrue(prefs.getBoolean("fast_mode", false));
        assertFalse(focus.isChecked() || prefs.getBoolean("focus", true));
        tap("focus");
        assertTrue(prefs.getBoolean("focus", false));
        assertFalse(fast.isChecked() || prefs.getBoolean("fast_mode", true));
    }

    @Test
    public void dropboxOptionNeedsItsApp() {
        TestHost.prepareDevice();
        openSettings();
        CheckBoxPreference dropbox = (CheckBoxPreference) settings.findPreference("dropbox");
        // Before the companion app is installed, the summary asks the user to install it.
        assertEquals(settings.getString(R.string.dropbox_option_install), dropbox.getSummary());

        // Without the option app: ticking shows the install dialog, OK opens its store page.
        tap("dropbox");
        // The box stays unchecked, and the false stored value is a real write, because the read
        // defaults to true.
        assertFalse(dropbox.isChecked() || prefs.getBoolean("dropbox", true));
        AlertDialog install = dialog();
        assertEquals(settings.getString(R.string.dropbox_option_install_confirm), shadowOf(install).getMessage().toString());
        press(install, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + SettingActivity.dropboxOptionPackage,
                shadowOf(settings).getNextStartedActivity().getDataString());

        // With the app: ticking hands over to it, and its granted authorisation turns the option on.
        PackageInfo app = new PackageInfo();
        app.packageName = SettingActivity.dropboxOptionPackage;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        shadowOf(settings.getPackageManager()).installPackage(app);
        tap("dropbox");
        ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(SettingActivity.dropboxUploadActivity, started.intent.getComponent().getClassName());
        // The result is returned for the same intent settings started for a result; RESULT_OK with
        // AUTH_RESULT true turns the option on.
        shadowOf(settings).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("AUTH_RESULT", true));
        TestHost.idle();
        assertTrue(prefs.getBoolean("dropbox", false));
        assertEquals(settings.getString(R.string.dropbox_summary), dropbox.getSummary());
    }

    @Test
    public void purchaseStaysUnpaidUntilTheStoreSellsIt() {
        PlayStoreBillingStandIn store = TestHost.prepareDevice();
        openSettings();

        tap("setting_app_purchase");
        // With nothing listed, the tap shows the no-in-app dialog and launches no purchase screen.
        assertEquals(settings.getString(R.string.setting_app_purchase_no_inapp), shadowOf(dialog()).getTitle().toString());
        assertNull(shadowOf(settings).getLastIntentSenderRequest());
        assertFalse(prefs.getBoolean("purchasedItem001", false));

        // Only the test's own calls make the store list and then sell the item.
        store.listItem(SKU, "{\"productId\":\"" + SKU + "\",\"price\":\"1.00\"}");
        tap("setting_app_purchase");
        AlertDialog offer = dialog();
        assertEquals(settings.getString(R.string.setting_app_purchase_title), shadowOf(offer).getTitle().toString());
        press(offer, DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentSenderRequest purchaseScreen = shadowOf(settings).getLastIntentSenderRequest();
        assertNotNull(purchaseScreen);
        assertFalse(prefs.getBoolean("purchasedItem001", false));

        // The purchase result carries what markPurchased returns for the SKU; only after it does
        // purchasedItem001 become true.
        shadowOf(settings).callOnActivityResult(purchaseScreen.requestCode, Activity.RESULT_OK, store.markPurchased(SKU));
        TestHost.idle();
        assertTrue(prefs.getBoolean("purchasedItem001", false));
        assertEquals(settings.getString(R.string.setting_app_purchase_complete_title), shadowOf(dialog()).getTitle().toString());

        // Reopening settings after the purchase shows the purchase entry disabled.
        openSettings();
        assertFalse(settings.findPreference("setting_app_purchase").isEnabled());
    }
}
