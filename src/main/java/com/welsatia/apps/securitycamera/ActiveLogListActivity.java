/*
 * Screen listing ActiveLog entries, filled by a LogCursorLoader through the LoaderManager, with a
 * date spinner and a fixed keyword spinner that share one ActiveLogFilterListener, plus a clear
 * button. Spinner choices are built once in onCreate from a direct query on a database that stays
 * open until onDestroy. The list adapter starts without a cursor and shows rows only after the
 * loader delivers one.
 */
package com.welsatia.apps.securitycamera;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

public class ActiveLogListActivity extends Activity implements LoaderManager.LoaderCallbacks<Cursor> {
    SimpleCursorAdapter logAdapter;
    ListView logListView = null;
    Spinner dateSpinner = null;
    Spinner wordSpinner = null;
    private String[] dateItems = null;
    private String[] wordItems = null;
    SQLiteDatabase database = null;

    @Override
    public Loader<Cursor> onCreateLoader(final int i, final Bundle bundle) {
        // Loader id and arguments are ignored; each call builds a fresh LogCursorLoader for this
        // activity.
        return new LogCursorLoader(this);
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
        swapCursor(loader, data);
    }

    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {
        // The loader is about to close its cursor, so the adapter must drop it first.
        logAdapter.swapCursor(null);
    }

    public void swapCursor(final Loader<Cursor> loader, final Cursor cursor) {
        logAdapter.swapCursor(cursor);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.active_log_list);
        this.dateSpinner = this.findViewById(R.id.spinnerDateList);
        this.wordSpinner = this.findViewById(R.id.spinnerWord);
        this.logListView = this.findViewById(R.id.listViewLogList);
        final Button clearButton = this.findViewById(R.id.buttonClear);
        clearButton.setOnClickListener(new ClearSpinnerClickListener(this));
        final List<String> dateList = new ArrayList<String>();
        dateList.add("");
        this.database = new LogDatabaseHelper(this).getWritableDatabase();
        // substr keeps the first ten characters of procdate, so rows sharing that prefix collapse
        // into one spinner entry.
        final Cursor cursor = this.database.rawQuery(
                "SELECT DISTINCT substr(procdate,1,10) FROM ActiveLog", null);
        cursor.moveToFirst();
        // Bounded by getCount, so an empty table leaves only the leading blank entry.
        for (int i = 0; i < cursor.getCount(); ++i, cursor.moveToNext()) {
            dateList.add(cursor.getString(0));
        }
        cursor.close();
        this.dateItems = dateList.toArray(new String[dateList.size()]);
        final ArrayAdapter dateAdapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item, this.dateItems);
        dateAdapter.setDropDownViewResource(R.layout.active_log_list_spn);
        this.dateSpinner.setAdapter(dateAdapter);
        final ArrayAdapter wordAdapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item, (this.wordItems = new String[] { "",
                        "[Schedule]", "[App]", "[Action]" }));
        wordAdapter.setDropDownViewResource(R.layout.active_log_list_spn);
        this.wordSpinner.setAdapter(wordAdapter);
        final ActiveLogFilterListener itemSelectedListener = new ActiveLogFilterListener(this);
        this.dateSpinner.setOnItemSelectedListener(itemSelectedListener);
        this.wordSpinner.setOnItemSelectedListener(itemSelectedListener);
        // Columns procdate and message map in order to the two text views; the cursor the loader
        // supplies must also carry an _id column, which CursorAdapter requires.
        this.logAdapter = new SimpleCursorAdapter(this, R.layout.active_log_list_item, null, new String[] {
                "procdate", "message" }, new int[] {
                R.id.txtLogDateTime, R.id.txtLogMeesage }, 0);
        this.logListView.setAdapter(this.logAdapter);
        // Loader id 0; on recreation initLoader reuses an existing loader instead of calling
        // onCreateLoader again.
        this.getLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected void onDestroy() {
        // Close errors are swallowed so super.onDestroy still runs.
        if (this.database != null) {
            try {
                this.database.close();
            } catch (Exception ex) {
            }
        }
        super.onDestroy();
    }
}
