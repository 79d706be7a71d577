/*
 * Gatekeeps the main screen on runtime permissions. onCreate collects which of camera, external
 * storage writing and audio recording are not yet granted. When none are missing it opens
 * MainActivity at once; otherwise it asks for all missing ones in one request. The result callback
 * opens MainActivity only if every answer is a grant, and otherwise shows an alert whose OK button
 * is handled by FinishOnClickListener.
 */
package com.welsatia.apps.securitycamera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;

public class PermissionsCheckActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_permissions);

        //Android6,7以降の実行権限
        requestMissingPermissions();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Below API 23 the checks are skipped, the list stays empty and the main screen opens
     * directly; the version test keeps the API 23 checkSelfPermission calls from running where
     * they do not exist.
     */
    @SuppressLint("NewApi")
    private void requestMissingPermissions() {
        ArrayList<String> permissions = new ArrayList<>();

        if ( Build.VERSION_CODES.M <= Build.VERSION.SDK_INT ) {
            if ( this.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if ( this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if ( this.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED ) {
                // 権限を取得するように指示する
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }
        }

        if( permissions.isEmpty() ){
            // パーミッションは既に与えられている
            openMainScreen();
        }
        else {
            // パーミッションがないので権限を取得する
            requestPermissionGroup(permissions.toArray(new String[0]));
        }
    }

    /**
     * Only reached with a non-empty list, which can only be built on API 23 or later, so
     * requestPermissions never runs on older versions. Request code 1 is not checked when the
     * result arrives.
     */
    @SuppressLint("NewApi")
    private void requestPermissionGroup(String[] permissions){
        this.requestPermissions( permissions , 1 );
    }

    /**
     * パーミッション付与ダイアログの結果を取得
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // An interrupted request answers with empty arrays: a cancellation, not a grant.
        boolean permissionOK = grantResults.length > 0;
        // Indexes grantResults by the permissions index, relying on both arrays having equal
        // length; one denial is enough to block the main screen, but every denied name is still
        // logged.
        for( int i = 0 ; i < permissions.length ; i++ ){
            if ( grantResults[i] != PackageManager.PERMISSION_GRANTED ) {
                permissionOK = false;
                Log.e("PTest", String.format(Locale.US, "%s is permission denied.", permissions[i]));
            }
        }

        if (permissionOK) {
            openMainScreen();
        } else {
            //許可が取得できないのでエラーダイアログを表示
            new AlertDialog.Builder(this).setTitle(R.string.app_permission_alert_title)
                    .setMessage(R.string.app_permission_alert)
                    .setPositiveButton("OK" , new FinishOnClickListener(this)).show();
        }
    }

    /**
     * finish() removes this screen from the back stack, so backing out of MainActivity does not
     * return here.
     */
    private void openMainScreen(){
        Intent intent =  new Intent(this,MainActivity.class);
        startActivity(intent);
        this.finish();
    }

}
