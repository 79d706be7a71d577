/*
 * Declares the calls a client makes on the upload service. UploadServiceStub receives them as
 * transaction codes 1, 2 and 3, in declaration order.
 */
package com.welsatia.apps.securitycamera.googledriveoption;

import android.os.IInterface;

/**
 * インターフェース UploadService
 * 
 */
public interface UploadService extends IInterface {
	public void registerListener(UploadServiceListener listener);
	public void unregisterListener(UploadServiceListener listener);
	public void startUpload(String dirName, String filename, String mimeType);
}
