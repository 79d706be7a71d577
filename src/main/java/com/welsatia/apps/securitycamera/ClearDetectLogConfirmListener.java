/*
 * On OK, opens a new writable connection through its own helper rather than AppUtils.database. It
 * deletes every DetectLog row in a transaction, compacts the file, closes that connection and
 * shows a toast.
 */
package com.welsatia.apps.securitycamera;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

class ClearDetectLogConfirmListener implements DialogInterface.OnClickListener {
	final ClearDetectLogClickListener parent;
	
	ClearDetectLogConfirmListener(ClearDetectLogClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int i) {
        LogDatabaseHelper helper = new LogDatabaseHelper(parent.activity);
        SQLiteDatabase database = helper.getWritableDatabase();
        try {
            database.beginTransaction();
            database.execSQL("DELETE FROM DetectLog");
            database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            // endTransaction must come before VACUUM, because SQLite cannot vacuum inside a
            // transaction. If the delete throws, the rollback still happens and VACUUM and close
            // still run.
            database.endTransaction();
            database.execSQL("VACUUM");
            database.close();
        }
        Toast.makeText(parent.activity, "Clear log.", Toast.LENGTH_LONG).show();
        dialog.dismiss();
	}
}
