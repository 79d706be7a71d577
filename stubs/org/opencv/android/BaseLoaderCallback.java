// Stand-in for OpenCV's Android base loader callback: any status other than SUCCESS is logged and,
// since the app cannot run without OpenCV, closes the activity it was created for.
package org.opencv.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {
    protected Context mAppContext;

    public BaseLoaderCallback(Context context) {
        mAppContext = context;
    }

    @Override
    public void onManagerConnected(int status) {
        if (status != SUCCESS) {
            // No error dialog is shown, unlike OpenCV's callback.
            Log.e("OpenCVLoader/BaseLoaderCallback", "OpenCV loading failed, status " + status);
            if (mAppContext instanceof Activity) {
                ((Activity) mAppContext).finish();
            }
        }
    }
}
