/*
 * Rebuilds the activity's log list whenever a filter spinner changes. Each selection builds a
 * WHERE clause and a matching argument list, queries the ActiveLog table and hands the new cursor
 * to the list adapter.
 */
package com.welsatia.apps.securitycamera;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

class ActiveLogFilterListener implements AdapterView.OnItemSelectedListener {

	final ActiveLogListActivity activity;

	ActiveLogFilterListener(ActiveLogListActivity listActivity) {
		activity = listActivity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		StringBuilder buf = new StringBuilder();
		List<String> args = new ArrayList<String>();
		// Rows whose message starts with [Bill] are always excluded; in SQLite || binds tighter
		// than LIKE, so each ? || '%' is a prefix pattern.
		buf.append("message NOT LIKE ? || '%'");
		args.add("[Bill]");
		// Position 0 and no selection add no condition. Each append goes with exactly one args
		// entry, because the ? marks bind in order.
		if (activity.dateSpinner.getSelectedItemPosition() != Spinner.INVALID_POSITION &&
				activity.dateSpinner.getSelectedItemPosition() > 0) {
			String date = (String) activity.dateSpinner.getSelectedItem();
			buf.append(" AND procdate LIKE ? || '%'");
			args.add(date);
		}
		if (activity.wordSpinner.getSelectedItemPosition() != Spinner.INVALID_POSITION &&
				activity.wordSpinner.getSelectedItemPosition() > 0) {
			String word = (String) activity.wordSpinner.getSelectedItem();
			buf.append(" AND message LIKE ? || '%'");
			args.add(word);
		}
		String[] filters = new String[args.size()];
		args.toArray(filters);
		String filter = buf.toString();
		// Newest rows come first, by descending _id.
		Cursor cursor = activity.database.query("ActiveLog", new String[] {
				"_id", "procdate",
				"message"}, filter, filters, null, null,
				"_id desc", null);
		activity.logAdapter.swapCursor(cursor);
		activity.logAdapter.notifyDataSetChanged();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		activity.logListView.clearTextFilter();
	}

}
