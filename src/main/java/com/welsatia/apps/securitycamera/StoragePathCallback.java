/*
 * Handles the folder picked in the file dialog. The path is made canonical and tested with
 * AppUtils.isUnwritableDirectory. An unwritable folder gets an error dialog and the setting is
 * left unchanged. A writable folder is saved to the activity field, the preference summary and the
 * stored preferences, and then shown in a toast. An IOException from path resolution is only
 * printed.
 */
package com.welsatia.apps.securitycamera;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

class StoragePathCallback implements FileSelectionCallback {
	final SettingActivity activity;

	StoragePathCallback( SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFileSelected(File file) {
		try {
			// getCanonicalPath resolves ".." and symlinks, so "/a/b/../c" with no links is stored
			// as "/a/c".
			final String writableDir = file.getCanonicalPath();
			
			if( AppUtils.isUnwritableDirectory(writableDir) ){
				
				String msg = activity.getResources().getString(R.string.dialog_cant_file_wirte);
				
				// On Android 4.4 (KITKAT) and later, a separate message text is shown.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					msg = activity.getResources().getString(R.string.dialog_cant_file_wirte44);
				}
				
				AlertDialog dialog = new AlertDialog.Builder(activity) // Context
						.setTitle(activity.getResources().getString(R.string.dialog_error_title)) // タイトル
						.setOnKeyListener(new StorageErrorKeyListener(this))
						.setPositiveButton("OK", new EmptyClickListener(this)) // OKボタン
						.setMessage(msg)
						.create();
				// The outside-touch setting and the key listener together leave OK as the only way
				// out.
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}else{
				//set file path
				activity.fileDialogPath = writableDir;
				//set summary
				activity.fileDialogPreference.setSummary(activity.fileDialogPath);
				//set preference file
				SharedPreferences.Editor editor = activity.fileDialogPreference.getEditor();
				// The preference's own key is used, so the saved value is the one the preference
				// reads back.
				editor.putString(activity.fileDialogPreference.getKey(), activity.fileDialogPath);			
				// commit writes synchronously, before the toast appears.
				editor.commit();
				
				// Activityからコンテキストを取得
				Toast.makeText(activity.context, activity.fileDialogPath, Toast.LENGTH_LONG).show();
			}
		}catch(IOException e){
			e.printStackTrace();
		}
	}
}
