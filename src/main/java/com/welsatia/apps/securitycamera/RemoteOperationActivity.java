/*
 * Shows a remote preview screen that stays awake while visible. onCreate finds the preview image
 * and update-date views and builds driveClient through a chain of calls that also registers a
 * RemoteConnectionCallbacks for this activity. driveClient.b() runs in onCreate and onResume, and
 * driveClient.c() runs in onPause. The take-picture button starts a RemoteCommandTask, and
 * onDestroy raises stopRequested on pollTask when one exists.
 */
package com.welsatia.apps.securitycamera;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class RemoteOperationActivity extends Activity {

    com.google.android.gms.common.api.q driveClient;
    ImageView previewImage;
    TextView updateDateView;
    ImagePollTask pollTask = null;
    /**
     * Starts false, so OnClickTakePicture ignores every click until it is set true.
     */
    boolean pictureReady = false;
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.remote_view);
        //スリープ無効。
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        previewImage = (ImageView)findViewById(R.id.imageViewPreview);
        updateDateView = (TextView) findViewById(R.id.textViewUpdateDate);
        //サービス接続
        driveClient = new com.google.android.gms.common.api.r(this)
                .a(com.google.android.gms.drive.a_2.f)
                .a(com.google.android.gms.drive.a_2.b)
                .a(com.google.android.gms.drive.a_2.c)
                .a(new RemoteConnectionCallbacks(this))
                .b();
        driveClient.b();

    }

    @Override
    protected void onDestroy(){
        //loop end
        if(pollTask != null){
            // Only raises the flag; the task is neither cancelled nor awaited here.
            pollTask.stopRequested =true;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Connects again after onPause; onConnected then starts a new polling task.
        if(driveClient != null){
            driveClient.b();
        }
    }

    @Override
    protected void onPause(){
        if(driveClient != null){
            driveClient.c();
        }

        super.onPause();
    }


    public void OnClickTakePicture(View view){
        if(!pictureReady){return;}
        RemoteCommandTask task = new RemoteCommandTask(this);
        // From API 11 on, execute() runs tasks one at a time on a shared serial executor; the
        // thread pool lets this command run alongside other AsyncTasks.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else {
            task.execute();
        }
    }

    public void OnClickSendMessage(View view){


    }





}
