/*
 * Single callback that the upload service invokes over Binder when an upload finishes; it may
 * throw RemoteException.
 */
package com.welsatia.apps.securitycamera.googledriveoption;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * インターフェース UploadServiceListener
 * 
 */
public interface UploadServiceListener extends IInterface {
    public void onUploadFinished() throws RemoteException;
}
