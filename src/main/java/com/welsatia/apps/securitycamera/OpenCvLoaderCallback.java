/*
 * Reacts to the OpenCV Manager's load result for MainActivity. Success loads the face-detection
 * cascade, a cancelled install ends the activity, and the three failure statuses send the user to
 * the manager's store page. Statuses not named here go to BaseLoaderCallback's own handling.
 */
package com.welsatia.apps.securitycamera;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import org.opencv.android.BaseLoaderCallback;

class OpenCvLoaderCallback extends BaseLoaderCallback {

    final MainActivity activity;

    OpenCvLoaderCallback(MainActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onManagerConnected(int status) {
        Log.i("MainActivity", "onManagerConnected status:" + status);
        switch (status) {
            case BaseLoaderCallback.SUCCESS:
            {
                Log.i("MainActivity", "OpenCV loaded successfully");
                // Any Throwable from loadCascade only shows a toast; the activity keeps running
                // without face detection.
                try {
                    activity.loadCascade();
                } catch (Throwable ex) {
                    Toast.makeText(activity, "not supported Face Detection.", Toast.LENGTH_LONG).show();
                }
            }
            break;
            case BaseLoaderCallback.INSTALL_CANCELED:
            {
                Log.i("MainActivity", "OpenCV loaded INSTALL_CANCELED");
                activity.finish();
            }
            break;
            // MARKET_ERROR and INCOMPATIBLE_MANAGER_VERSION have no break, so each logs its own
            // line and then falls into INIT_FAILED's log and store intent.
            case BaseLoaderCallback.MARKET_ERROR:
            {
                Log.i("MainActivity", "OpenCV loaded MARKET_ERROR");
            }
            case BaseLoaderCallback.INCOMPATIBLE_MANAGER_VERSION:
            {
                Log.i("MainActivity", "OpenCV loaded INCOMPATIBLE_MANAGER_VERSION");
            }
            case BaseLoaderCallback.INIT_FAILED:
            {
                Log.i("MainActivity", "OpenCV loaded INIT_FAILED");
                try {
                    // When no app can handle the view intent, ActivityNotFoundException is
                    // swallowed and nothing else happens.
                    activity.startActivity(new Intent("android.intent.action.VIEW",Uri.parse("http://play.google.com/store/apps/details?id=org.opencv.engine")));
                } catch(ActivityNotFoundException ex) {}
            }
            break;
            default:
            {
                super.onManagerConnected(status);
            }
            break;
        }
    }
}
