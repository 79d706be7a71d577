/*
 * Robolectric tests for the two log screens that settings opens: the activity log list and the
 * detection-level graph. Each test builds the settings screen, clicks one preference, and launches
 * the log screen from the intent that click started. Rows are written into the ActiveLog or
 * DetectLog tables through AppUtils beforehand. The list test reads each row's message straight
 * from the adapter. The graph test draws the chart onto a bitmap canvas and counts what the shadow
 * canvas recorded.
 */
package com.welsatia.apps.securitycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LogAndGraphTest {

    /** Opens the settings screen and follows the intent its preference click starts. */
    private static Intent openFromSettings(String key) {
        // Device setup, both log flags and the open database come before the settings screen is
        // built, because callers write rows through AppUtils.database as soon as this returns.
        TestHost.prepareDevice();
        AppUtils.activeLogEnabled = true;
        AppUtils.detectLogEnabled = true;
        AppUtils.openDatabase(RuntimeEnvironment.getApplication());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Preference preference = settings.findPreference(key);
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        // The intent settings started carries whatever extras that screen supplies, so passing it
        // to buildActivity launches the log screen exactly as the click would.
        return shadowOf(settings).getNextStartedActivity();
    }

    private static List<String> shownMessages(ActiveLogListActivity log) {
        TestHost.idle();
        ListView list = log.logListView;
        List<String> messages = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is built straight from the adapter with a null convertView, so every item
            // is read even if only some rows were laid out.
            View row = list.getAdapter().getView(i, null, list);
            messages.add(((TextView) row.findViewById(R.id.txtLogMeesage)).getText().toString());
        }
        return messages;
    }

    @Test
    public void logListsNewestFirstFiltersByDateAndTagAndNeverShowsBill() {
        Intent intent = openFromSettings("security_log");
        AppUtils.writeActiveLog("[App] old");
        AppUtils.writeActiveLog("[Schedule] old");
        ContentValues yesterday = new ContentValues();
        yesterday.put("procdate", "2020/01/02 03:04:05");
        // An update with a null where clause rewrites procdate on every row so far, so only the
        // two "old" messages get 2020/01/02; the three written after keep their write-time date.
        AppUtils.database.update("ActiveLog", yesterday, null, null);
        AppUtils.writeActiveLog("[Bill] check");
        AppUtils.writeActiveLog("[Action] new");
        AppUtils.writeActiveLog("[App] new");

        // The loader's query finishes only after the screen's first layout, as on a slow device.
        final List<Runnable> loads = new ArrayList<Runnable>();
        // Every AsyncTask execute is captured instead of run, so the list stays empty through
        // setup and fills only when the captured loads run after it; the size check proves exactly
        // one load was queued.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            public void execute(Runnable load) {
                loads.add(load);
            }
        });
        ActiveLogListActivity log = Robolectric.buildActivity(ActiveLogListActivity.class, intent).setup().get();
        for (Runnable load : loads) {
            load.run();
        }
        assertEquals(1, loads.size());
        // Newest first by write order, and the [Bill] row written between them is absent.
        assertEquals(List.of("[App] new", "[Action] new", "[Schedule] old", "[App] old"), shownMessages(log));

        // The date spinner's second entry is the rewritten date, and selecting it narrows the list
        // to the two rows updated above; word position 2 then keeps only the [App] one.
        assertEquals("2020/01/02", log.dateSpinner.getItemAtPosition(1));
        log.dateSpinner.setSelection(1);
        assertEquals(List.of("[Schedule] old", "[App] old"), shownMessages(log));
        log.wordSpinner.setSelection(2);   // [App]
        assertEquals(List.of("[App] old"), shownMessages(log));
        // Clear drops both filters, so the count returns to the four rows shown before filtering.
        log.findViewById(R.id.buttonClear).performClick();
        assertEquals(4, shownMessages(log).size());
    }

    @Test
    public void graphSaysNoDataWhenEmptyAndPlotsDetectionLevels() {
        Intent intent = openFromSettings("detect_log");
        // With DetectLog empty, the graph screen shows the toast and finishes itself during setup.
        AppUtils.database.delete("DetectLog", null, null);
        Activity empty = Robolectric.buildActivity(DetectLevelGraphActivity.class, intent).setup().get();
        assertEquals("no data", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());

        AppUtils.writeDetectLog(3);
        AppUtils.writeDetectLog(7);
        Activity graph = Robolectric.buildActivity(DetectLevelGraphActivity.class, intent).setup().get();
        assertFalse(graph.isFinishing());
        // The chart is the first child of the content frame. Drawing it onto a 400x300 bitmap lets
        // ShadowCanvas record the calls: one circle for each of the two rows written (3 and 7),
        // and the title as the first text drawn.
        View chart = ((ViewGroup) graph.findViewById(android.R.id.content)).getChildAt(0);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        assertEquals(2, drawn.getCirclePaintHistoryCount());
        assertEquals(graph.getString(R.string.graph_title), drawn.getDrawnTextEvent(0).text);
    }
}
