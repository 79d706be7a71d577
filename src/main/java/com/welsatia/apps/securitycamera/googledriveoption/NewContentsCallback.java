/*
 * Receives the new Drive contents requested by QueryResultCallback when no file matched, or by the
 * activity's test button. When res.b().d() holds it starts ContentWriteThread; otherwise it only
 * shows a toast.
 */
package com.welsatia.apps.securitycamera.googledriveoption;

import com.google.android.gms.common.api.x;
import com.google.android.gms.common.api.y;

class NewContentsCallback implements y {
	final GDriveActivity activity;
	NewContentsCallback( GDriveActivity self ) {
		activity = self;
	}
	@Override
	public void a( x result ) {
		onNewContents( (com.google.android.gms.drive.g)result );
	}
	public void onNewContents(com.google.android.gms.drive.g res) {
		if ( !res.b().d() ) {
			this.activity.showToast("Error while trying to create new file contents");
			return;
		}
		final com.google.android.gms.drive.i driveContents = res.c();
		new ContentWriteThread( this, driveContents ).start();
	}

}
