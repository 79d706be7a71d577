/*
 * Wraps a native detector: the constructor creates a native object from the cascade name and
 * minimum face size and keeps its handle in mNativeObj, and detect passes that handle and both
 * Mats' native addresses to native code.
 */
package com.welsatia.apps.securitycamera.facedetect;

import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;

public class DetectionBasedTracker {
	public DetectionBasedTracker( String cascadeName, int minFaceSize )
	{
		mNativeObj = nativeCreateObject(cascadeName, minFaceSize);
	}

	public void detect(Mat imageGray, MatOfRect faces)
	{
		nativeDetect(mNativeObj, imageGray.getNativeObjAddr(), faces.getNativeObjAddr());
	}

	private long mNativeObj = 0;

	private static native long nativeCreateObject(String cascadeName, int minFaceSize);
	private static native void nativeDetect(long thiz, long inputImage, long faces);
}
