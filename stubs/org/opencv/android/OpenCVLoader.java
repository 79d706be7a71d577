// Stand-in for OpenCV's Android loader and the OpenCV Manager app it binds to: loads Debian's
// OpenCV 4.6 JNI library (opencv_java460) and reports SUCCESS, or INIT_FAILED if it cannot be
// loaded, through the callback on the main looper.
package org.opencv.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class OpenCVLoader {
    public static final String OPENCV_VERSION = "4.6.0";

    public static boolean initAsync(String version, Context context, final LoaderCallbackInterface callback) {
        int result;
        try {
            System.loadLibrary("opencv_java460");
            result = LoaderCallbackInterface.SUCCESS;
        } catch (UnsatisfiedLinkError e) {
            result = LoaderCallbackInterface.INIT_FAILED;
        }
        final int status = result;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onManagerConnected(status);
            }
        });
        // Always true, and version is ignored; OpenCV returns false when it cannot bind the
        // Manager.
        return true;
    }
}
