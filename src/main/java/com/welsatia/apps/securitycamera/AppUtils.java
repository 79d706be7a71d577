/*
 * Static helpers shared across the app. They draw a red text label onto a bitmap, order camera
 * sizes largest first, keep formatted timestamps of the last alarm and capture, test whether a
 * directory is writable, and hold one SQLite handle for two log tables. Activity logging goes
 * through logActive, which opens the database via openDatabase when needed before writeActiveLog
 * inserts a row. writeDetectLog only writes once the handle is already open. The log writers and
 * the open and close methods are synchronized on the class, so they take turns on the shared
 * database field.
 */
package com.welsatia.apps.securitycamera;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.net.Uri;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AppUtils {

    /**
     * Empty until stampLastAlarm runs; afterwards it holds a zero-padded 24-hour "yyyy/MM/dd
     * HH:mm:ss" local time.
     */
    public static String lastAlarmTime = "";
    public static String lastCaptureTime = "";
    
    public static Boolean activeLogEnabled = false;  // 稼動ログ書き込み
    public static Boolean detectLogEnabled = false;  // 検出ログ書き込み
	/**
	 * Shared by every log method, and null means closed. openDatabase replaces it and
	 * closeDatabase clears it.
	 */
	public static SQLiteDatabase database;              // 稼動ログ／検出ログDBオブジェクト
    
    public static void drawLabel(Bitmap bmp, String label) {
    	Paint p = new Paint();
    	p.setTextSize(15.0f);
    	p.setAntiAlias(true);
    	p.setColor(Color.RED);
    	
    	// ラベル描画
    	Canvas c = new Canvas(bmp);
    	// Draws in place on the given bitmap, which Canvas requires to be mutable. The baseline at
    	// y=20 with 15px text puts the label in the top-left corner.
    	c.drawText(label, 10, 20, p);
    }
    
    // サイズ比較(万が一同サイズが混じっている場合が存在する場合を考慮)
    public static int compareCameraSizes(Camera.Size s1, Camera.Size s2) {
    	// Puts larger widths first, and among equal widths larger heights first, so sorting with
    	// it gives descending sizes. For example, 1280x720 comes before 640x480, which comes
    	// before 640x360, and identical sizes compare as 0.
    	int x1 = s1.width, y1 = s1.height;
    	int x2 = s2.width, y2 = s2.height;
    
    	if (x1 > x2) { return -1;
    	} else if (x1 < x2) { return 1;
    	} else if (y1 > y2) { return -1;
    	} else if (y1 < y2) { return 1;
    	} else { return 0; }
    }
    
    // アラーム動作時刻のスタンプ
    public static void stampLastAlarm() {
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    	lastAlarmTime = sdf.format(Calendar.getInstance().getTime());
    }
    
    // 撮影時刻のスタンプ
    public static void stampLastCapture() {
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    	lastCaptureTime = sdf.format(Calendar.getInstance().getTime());
    }
    
    // 最終アラーム動作時刻を取得
    public static String getLastAlarmTime() { return lastAlarmTime; }
    
    // 最終撮影時刻を取得
    public static String getLastCaptureTime() { return lastCaptureTime; }
    
    // ディレクトリチェック(作成や書き込みに失敗した場合はtrueを返す)
    public static boolean isUnwritableDirectory(String path) {
    	// Returns true if the directory is missing and cannot be created, or if it exists but a
    	// probe file cannot be created in it. mkdir makes only the last path segment, so a missing
    	// parent also gives true. A directory that was just created returns false without the
    	// write probe.
    	File dir = new File(path);
    	if (!dir.exists()) {
    		if (!dir.mkdir()) {
    			return true;
    		}
    	} else {
        	// Uses a fixed probe name, so an existing file of that name is overwritten and then
        	// deleted.
        	File file = new File(path + "/test0000.txt");
        	try (FileWriter writer = new FileWriter(file)) {
        		writer.write("check");
        		writer.flush();
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
	    	// Write errors are only printed, so the file's existence is the real test.
	    	if (!file.exists()) {
		    	// テストのテキストファイルが作成されない場合もエラーにする
		    	return true;
		    }
		    file.delete();
    	}
    	return false;
    }
    
    // 稼動ログ追記
    public static synchronized void writeActiveLog(String log) {
    	// Drops the message without notice when logging is off or the database is not open;
    	// logActive is the entry point that opens it.
    	if (true == AppUtils.activeLogEnabled && null != database) {
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    		ContentValues values = new ContentValues();
    		// The date is stored as sortable text, which is what lets openDatabase prune rows by
    		// string comparison.
    		values.put("procdate", sdf.format(Calendar.getInstance().getTime()));
    		values.put("message", log);
    		database.insert("ActiveLog", null, values);
    	}
    }
    
    // 稼動ログ追記
    public static synchronized void logActive(final Context context, String log) {
    	// Opens the database only when logging is enabled, so a disabled log never creates it.
    	if (true == AppUtils.activeLogEnabled) {
    		// DBが初期化されていない場合はここで初期化
    		if (null == database) { openDatabase(context); }
    		writeActiveLog(log);
    	}
    }
    
    // 検出ログ追記
    public static synchronized void writeDetectLog(int detectLevel) {
    	if (true == AppUtils.detectLogEnabled && null != database) {
    		ContentValues values = new ContentValues();
    		// Stored as epoch milliseconds, unlike the text date in ActiveLog.
    		values.put("dateTime", Calendar.getInstance().getTime().getTime());
    		values.put("val", detectLevel);
    		database.insert("DetectLog", null, values);
            Calendar _calendar = Calendar.getInstance();
            // Each insert also deletes rows older than now minus six hours, so a write at 18:00
            // removes everything stamped before 12:00.
            _calendar.add(Calendar.HOUR, -6);
            database.delete("DetectLog", "dateTime < " + _calendar.getTime().getTime() + " ", null);
    	}
    }
    
    public static synchronized void openDatabase(final Context context) {
        // Reopening closes the previous handle first, so a reference to the old handle must not be
        // used afterwards.
        if (null != database) {
        	database.close();
        	database = null;
        }
    	LogDatabaseHelper ldh = new LogDatabaseHelper(context);
        database = ldh.getWritableDatabase();

        // 一週間前の稼働ログを削除
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Calendar _calendar = Calendar.getInstance();
        _calendar.add(Calendar.DATE, -7);
        String _date = sdf.format(_calendar.getTime());
        // Comparing the text works because the pattern is zero-padded from year down to second, so
        // text order matches time order.
        database.delete("ActiveLog", "procdate < '" + _date + "'", null);
    }

    public synchronized static void closeDatabase() {
        if (null != database) {
        	database.close();
        	database = null;
        }
    }
    
    /**
     * Replaces $1 with params[0], $2 with params[1], and so on in index order. For example, "Port
     * $1" with {"8080"} gives "Port 8080".
     */
    public static String fillPlaceholders(String text, String[] params) {
    	for (int i = 0; i < params.length; i++) {
    		text = text.replaceAll("\\$" + (i + 1), params[i]);
    	}
    	return text;
    }
    // ストアのアプリページを開く(market:// が開けない場合はWeb版)
    public static void openStorePage(Context context, String packageName) {
    	// Tries the store app's scheme first, and if no activity handles it, opens the web page
    	// for the same package id.
    	try {
    		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    	} catch (ActivityNotFoundException e) {
    		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
    	}
    }
}
