/*
 * Screen that either connects the Drive API client for sign-in (auth mode) or uploads one image or
 * movie (upload mode); onCreate picks the mode from the intent extras. In upload mode onCreate
 * loads the bytes into imageData, shows a progress dialog and queries Drive for the upload name.
 * QueryResultCallback then either opens the matching file through contentsOpenedCallback or asks
 * for new contents through newContentsCallback, and worker threads write the bytes. The
 * package-private fields are the state those callbacks, threads and UI-thread runnables read. With
 * neither mode set, the activity finishes at once.
 */
package com.welsatia.apps.securitycamera.googledriveoption;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.y;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.query.Query;
import com.welsatia.apps.securitycamera.AppUtils;
import com.welsatia.apps.securitycamera.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Google Drive画像/動画アップロード画面クラス
 */
public class GDriveActivity extends Activity
                                    implements
                                    com.google.android.gms.common.api.s,
                                    com.google.android.gms.common.api.t {

	/***
	 * 定数値 インテントデータタイプ 画像ファイルデータ
	 */
	private static String EXTRA_DATA = "com.welsatia.apps.securitycameragoogledriveoption.data";

	/***
	 * 定数値 インテントデータタイプ 動画ファイルパス
	 */
	private static String EXTRA_MOVFILE = "com.welsatia.apps.securitycameragoogledriveoption.movfile";

	/***
	 * 定数値 インテントデータタイプ 画像ファイルパス
	 */
	private static String EXTRA_URI = "com.welsatia.apps.securitycameragoogledriveoption.uri";

	/***
	 * 定数値 インテントデータタイプ ファイル名
	 */
	private static String EXTRA_FNAME = "com.welsatia.apps.securitycameragoogledriveoption.fname";

	/***
	 * 定数値 インテントデータタイプ 認証モード
	 */
	private static String EXTRA_AUTH = "com.welsatia.apps.securitycameragoogledriveoption.auth";

	/***
	 * 定数値 起動モード：認証
	 */
	private static int MODE_AUTH = 0;

	/***
	 * 定数値 起動モード：アップロード
	 */
	private static int MODE_UPLOAD = 1;

	/***
	 * 定数値 起動モード：未設定
	 */
	private static int MODE_INIT = 2;

	/***
	 * オンライン接続中フラグ true:接続中
	 */
	private boolean connecting = false;

	/***
	 * Google Drive APIクライアント
	 */
	com.google.android.gms.common.api.q apiClient = null;

	/***
	 * 本アプリケーションコンテキスト
	 */
	Context context = null;

	/***
	 * アップロードする画像データ
	 */
	byte[] imageData = null;

	/***
	 * アップロードする動画ファイルパス
	 */
	String moviePath = null;

	/***
	 * 画像or動画ファイル名
	 */
	String uploadName = null;

	/***
	 * 起動モード
	 */
	int mode = MODE_INIT;

	/***
	 * Google Drive API ファイル作成コンテキスト取得完了時コールバック
	 */
	final y newContentsCallback = new NewContentsCallback( this );

	/***
	 * 進捗ダイアログ
	 */
	AlertDialog progressDialog;

	/**
	 * Id of the first file the query matched; QueryResultCallback sets it, and it is reset to null
	 * before each query in onCreate.
	 */
	DriveId driveId = null;
	/***
	 * Google Drive API 既存ファイルのコンテンツ取得完了時コールバック
	 */
	final y contentsOpenedCallback = new ContentsOpenedCallback( this );

	/***
	 * Google Drive API ファイル保存完了時コールバック
	 */
	final y createdFileCallback = new CreatedFileCallback( this );

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gdrive_main);
		this.context = this;

		Log.i("MainActivity", "onCreate()");
		AppUtils.writeActiveLog( getString(R.string.log_msg_action_gdrive_start) );

		mode = MODE_INIT;

		// スリープさせないように設定
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Intent intent = getIntent();
		String action = intent.getAction();

		// Each recognised upload extra sets MODE_UPLOAD. EXTRA_AUTH is checked last, so a true
		// auth flag wins over any upload extra, while a false one leaves the mode unchanged.
		if ( intent.getExtras() != null ) {

			if ( getIntent().getExtras().containsKey(EXTRA_MOVFILE) ) {
				this.moviePath = getIntent().getStringExtra(EXTRA_MOVFILE);
				this.mode = MODE_UPLOAD;
			}

			if ( getIntent().getExtras().containsKey(EXTRA_FNAME) ) {
				this.uploadName = getIntent().getStringExtra(EXTRA_FNAME);
				this.mode = MODE_UPLOAD;
			}

			if ( getIntent().getExtras().containsKey(EXTRA_DATA) ) {
				this.imageData = getIntent().getByteArrayExtra(EXTRA_DATA);
				this.mode = MODE_UPLOAD;
				try {
					// A data extra that is present but null is only logged here; the movie or
					// image branch below may still fill imageData.
					if ( this.imageData == null ) {
						if (   this.moviePath != null
							&& this.moviePath.length() > 0 ) {
							AppUtils.writeActiveLog( "GoogleDrive movie FileOpen Error.(" + this.moviePath + ")" );
						} else {
							AppUtils.writeActiveLog( "GoogleDrive image FileOpen Error.(" + this.uploadName + ")" );
						}
					}
				} catch (Exception ee) {
				}
			}

			if ( getIntent().getExtras().containsKey(EXTRA_AUTH) ) {
				if ( getIntent().getBooleanExtra(EXTRA_AUTH, false) ) {
					this.mode = MODE_AUTH;
				}
			}
			// 動画の場合
			if (   this.moviePath != null
				&& this.moviePath.length() > 0 ) {

				// A movie path takes priority over EXTRA_URI. The whole file is read into memory
				// and replaces any bytes that came from EXTRA_DATA.
				File file;
				FileInputStream fs;
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				try {

					file = new File( this.moviePath);
					fs = new FileInputStream( file );

					byte[] buf; // バッファ
					int readSize = 256;
					buf = new byte[readSize];

					int resp = 0;
					// read returns -1 at end of file, which ends the loop; each pass copies only
					// the resp bytes actually read into the 256-byte buffer.
					while ((resp = fs.read(buf)) >= 0) {
						bos.write(buf, 0, resp);
					}
					fs.close();

					this.imageData = bos.toByteArray();
					// The default name uploadImage.jpg becomes uploadMovie.mp4. Any other name,
					// null included, is replaced by the text after the last '/'. For example,
					// /sdcard/a/clip.mp4 gives clip.mp4, and a path with no '/' stays whole
					// because lastIndexOf returns -1.
					if ( "uploadImage.jpg".equals(this.uploadName) ) {
						this.uploadName = "uploadMovie.mp4";
					} else {
						this.uploadName = this.moviePath.substring(this.moviePath.lastIndexOf("/")+1);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// A read failure clears imageData, even if EXTRA_DATA had supplied bytes, so
					// ContentWriteThread or ContentsUploadThread reports the failure.
					this.imageData = null;
				} catch (IOException e) {
					e.printStackTrace();
					this.imageData = null;
				}

			// 画像の場合
			} else if ( getIntent().getExtras().containsKey(EXTRA_URI) ) {
				// The picture is decoded and re-encoded as JPEG at quality 100, which matches the
				// image/jpeg type the writing threads set when moviePath is empty. A successful
				// decode replaces any EXTRA_DATA bytes.
				String uri = getIntent().getStringExtra(EXTRA_URI);

				Bitmap resized = null;

				try {
					FileInputStream imageStream = new FileInputStream( new File( uri) );
					resized = BitmapFactory.decodeStream(imageStream);
					imageStream.close();
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}

				// An unreadable picture leaves imageData null; the writing thread reports the failure.
				if ( resized != null ) {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					resized.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					this.imageData = bos.toByteArray();
				}
			}

		}

		// Both modes build the client the same way, with the same three a_2 values and this
		// activity as both listeners. Only upload mode adds the dialog and the query.
		if ( this.mode == MODE_AUTH ) {
			this.apiClient = new com.google.android.gms.common.api.r( this )
			  .a(com.google.android.gms.drive.a_2.f)
			  .a(com.google.android.gms.drive.a_2.b)
			  .a(com.google.android.gms.drive.a_2.c)
			  .a( (com.google.android.gms.common.api.s) this )
			  .a( (com.google.android.gms.common.api.t) this ).b();
		    this.apiClient.b();
		} else if ( this.mode == MODE_UPLOAD ) {
			this.apiClient = new com.google.android.gms.common.api.r( this )
			  .a(com.google.android.gms.drive.a_2.f)
			  .a(com.google.android.gms.drive.a_2.b)
			  .a(com.google.android.gms.drive.a_2.c)
			  .a( (com.google.android.gms.common.api.s) this )
			  .a( (com.google.android.gms.common.api.t) this ).b();
		    this.apiClient.b();
	    	// The dialog has no buttons and ignores touches outside it; the upload callbacks and
	    	// runnables dismiss it just before they finish the activity.
	    	this.progressDialog = new AlertDialog.Builder(this).create();
	        this.progressDialog.setMessage("Uploading " + this.uploadName );
	        this.progressDialog.setCanceledOnTouchOutside(false);
	        this.progressDialog.show();
	        // Cleared so that an id from an earlier query is never reused.
	        this.driveId = null;
	        // The query is built from uploadName and false. Its result goes to
	        // QueryResultCallback, which chooses between overwriting the first match and creating
	        // a new file.
	        Query query = new com.google.android.gms.drive.query.c_2()
	        .a( com.google.android.gms.drive.query.a_2.a(
	        		com.google.android.gms.drive.query.a_2.a(com.google.android.gms.drive.query.d.a, uploadName),
	        		com.google.android.gms.drive.query.a_2.a(com.google.android.gms.drive.query.d.c, false) ) )
	        .a();
			com.google.android.gms.drive.a_2.h.a(this.apiClient, query)
			.a( new QueryResultCallback( this ) );
		} else {
			// With no extras, or none that set a mode, mode stays MODE_INIT and the screen closes
			// without setting a result.
			finish();
		}
	}

	/***
	 * onResume
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The client is null here only when onCreate took neither mode; in that case it is built
		// the same way as in onCreate.
		if (this.apiClient == null) {
			// Create the API client and bind it to an instance variable.
			// We use this instance as the callback for connection and connection
			// failures.
			this.apiClient = new com.google.android.gms.common.api.r( this )
			  .a(com.google.android.gms.drive.a_2.f)
			  .a(com.google.android.gms.drive.a_2.b)
			  .a(com.google.android.gms.drive.a_2.c)
			  .a( (com.google.android.gms.common.api.s) this )
			  .a( (com.google.android.gms.common.api.t) this ).b();
		}
		// Connect the client.
		this.apiClient.b();
	}

	/***
	 * onPause
	 */
	@Override
	protected void onPause() {
		// c() is called on each pause and b() again on each resume; the null check covers a client
		// that was never built.
		if (this.apiClient != null) {
			this.apiClient.c();
		}
		super.onPause();
	}

	/**
	 * Called when the API client is connected.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		Log.i("MainActivity", "GoogleApiClient connected");
		// In auth mode a successful connection completes the work, and RESULT_OK goes back to the
		// caller. In upload mode nothing happens here, because the query started in onCreate
		// drives the upload.
		if ( this.mode == MODE_AUTH ) {
			this.setResult(RESULT_OK);
			this.finish();
		}
	}

	/**
	 * Called when the API client connection is suspended.
	 */
	@Override
	public void onConnectionSuspended(int cause) {
		Log.i("MainActivity", "GoogleApiClient connection suspended");
	}

	/**
	 * Called when the API client failed to connect. Starts the resolution
	 * if one is available.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.i("MainActivity", "GoogleApiClient connection failed: "
				+ result.toString());
		// When result.a() is false, a dialog is shown with request code 0 and the activity stays
		// open. When it is true, a resolution is started with request code 1, which
		// onActivityResult handles.
		if (!result.a()) {
			// Show a localized error dialog.
			com.google.android.gms.common.f.a(
					result.c(), this, 0).show();
			return;
		}
		// 13: connection canceled
		if ( result.c() == 13 ) {
			this.finish();
			return;
		}
		try {
			// Resolve the error
			result.a(this, 1);
		} catch (IntentSender.SendIntentException e) {
			Log.e("MainActivity", "Exception while starting resolution activity", e);
		}
	}

	// onActivityResult
	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
		// Only request code 1, the resolution started in onConnectionFailed, is handled. Any
		// response other than RESULT_CANCELED counts as RESULT_OK, and the activity closes in
		// every mode.
		switch (requestCode) {
		case 1:
			if (responseCode == RESULT_CANCELED) {
				this.setResult(RESULT_CANCELED);
			} else {
				this.setResult(RESULT_OK);
			}
			this.finish();
			break;
		}
		super.onActivityResult(requestCode, responseCode, intent);
	}

	/**
	 * Every message shown here is also written to the activity log, so upload errors and successes
	 * are recorded as well as displayed.
	 */
	public void showToast(String message) {
		AppUtils.writeActiveLog( message );
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	/***
	 * ファイル保存処理ボタンイベント
	 * @param v
	 */
	public void buttonTestClick1(View v) {
		// Starts the new-file path directly, without the upload-name query or QueryResultCallback;
		// the result goes to NewContentsCallback.
		com.google.android.gms.drive.a_2.h.a( this.apiClient ).a(this.newContentsCallback);
	}

}
