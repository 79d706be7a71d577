/*
 * Base loader that fetches a Cursor from the subclass's loadCursor on a background thread. It
 * keeps the last delivered cursor so it can be redelivered on restart, and it closes every cursor
 * that is replaced, cancelled or left over after reset.
 */
package com.welsatia.apps.securitycamera;

import android.content.Context;
import android.database.Cursor;
import android.content.AsyncTaskLoader;

public abstract class CursorLoaderBase extends AsyncTaskLoader<Cursor> {

	public CursorLoaderBase(Context context) {
		super(context);
	}

	private Cursor cursor;

	public abstract Cursor loadCursor();

	@Override
	public Cursor loadInBackground() {
		return loadCursor();
	}

	@Override
	public void deliverResult(Cursor newCursor) {
		// Loader was reset, so close the cursor.
		if (isReset()) {
			if (newCursor != null) {
				newCursor.close();
			}
			return;
		}
	
		// The new cursor is stored before delivery, so a later onStartLoading can redeliver it.
		Cursor oldCursor = cursor;
		cursor = newCursor;
	
		// If started, deliver
		if (isStarted() == true) {
			super.deliverResult(newCursor);
		}
	
		// Close old cursor if not closed
		if (oldCursor != null && oldCursor != newCursor) {
			if (!oldCursor.isClosed()) oldCursor.close();
		}
	}

	@Override
	protected void onStartLoading() {
		if (cursor != null) {
			deliverResult(cursor);
		}
	
		// A reload runs only when content changed or no cursor is cached yet.
		if (takeContentChanged() == true || cursor == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	public void onCanceled(Cursor drop) {
		if (drop != null && !drop.isClosed()) {
			drop.close();
		}
	}

	@Override
	protected void onReset() {
		super.onReset();
	
		onStopLoading();
	
		// After a reset, the cached cursor is closed and cleared, and deliverResult closes any
		// late result.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		cursor = null;
	}

}
