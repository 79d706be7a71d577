/*
 * Callback that receives a byte array together with a path string.
 */
package com.welsatia.apps.securitycamera;

public interface DataCallback {

		void onDataReady(byte[] data, String path);
}
