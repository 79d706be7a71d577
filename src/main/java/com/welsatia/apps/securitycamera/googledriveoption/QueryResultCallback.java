/*
 * Chooses between overwriting and creating after GDriveActivity's upload-name query. With at least
 * one match, it stores the first match's id in driveId and opens that file write-only for
 * contentsOpenedCallback. With no match, it requests new contents for newContentsCallback.
 */
package com.welsatia.apps.securitycamera.googledriveoption;

import android.os.ParcelFileDescriptor;

import com.google.android.gms.common.api.x;
import com.google.android.gms.common.api.y;

class QueryResultCallback implements y {
	final GDriveActivity activity;
	QueryResultCallback( GDriveActivity self ) {
		activity = self;
	}
	@Override
	public void a( x result ) {
		onMetadataResult( (com.google.android.gms.drive.h)result );
	}
	public void onMetadataResult(com.google.android.gms.drive.h res) {
		if ( res.c().b() > 0) {
			this.activity.driveId = res.c().b(0).b();
			com.google.android.gms.drive.a_2.h.a(this.activity.apiClient, this.activity.driveId)
			.a( this.activity.apiClient, ParcelFileDescriptor.MODE_WRITE_ONLY, null )
			.a(this.activity.contentsOpenedCallback);
		} else {
			com.google.android.gms.drive.a_2.h.a(this.activity.apiClient)
			.a(this.activity.newContentsCallback);
		}
        res.c().a();
	}
}
