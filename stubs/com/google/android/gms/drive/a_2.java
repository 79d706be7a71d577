/*
 * Stand-in for Google Play services' Drive API (no Google server can be reached here): the
 * Drive files live in one local folder, drive/ under the app's files directory.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

/**
 * Drive: the API, its scopes and the DriveApi entry point.
 */
public final class a_2 {
    public static final Api f = new Api("drive");
    public static final Scope b = new Scope("drive.file");
    public static final Scope c = new Scope("drive.appfolder");
    public static final DriveApi h = new DriveApi();

    private a_2() {
    }
}
