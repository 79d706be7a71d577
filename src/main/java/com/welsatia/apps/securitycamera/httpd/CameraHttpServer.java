/*
 * Embedded NanoHTTPD web server for the camera. The constructor prepares a document root on
 * external storage, copying the bundled whome assets there when their version.txt differs from the
 * local one. serve answers each request by first applying optional Basic authentication and then
 * dispatching on the URI. Control URIs invoke the DataCallback listeners the owner registered,
 * status URIs report fields the owner updates through setters, and any other URI is served as a
 * file under the root. HttpService sets authEnabled, userId and password directly after
 * construction.
 */
package com.welsatia.apps.securitycamera.httpd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Base64;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import com.welsatia.apps.securitycamera.DataCallback;
import com.welsatia.apps.securitycamera.WakeupAlarmReceiver;
import com.welsatia.apps.securitycamera.upnp.MemoryInfo;
import com.welsatia.apps.securitycamera.upnp.SystemInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Webサーバー クラス
 *
 */
public class CameraHttpServer extends fi.iki.elonen.NanoHTTPD {
	/**
	 * This file is returned for any URI containing recent.jpeg; while the path is null, that
	 * response carries no stream.
	 */
	String recentImagePath = null;
	/**
	 * Shown on the /home page and returned by /api/recentImageDate.json; while it is null the JSON
	 * reads {"recentDate":"null"}.
	 */
	String recentDate = null;
	String status = "";
	String rootDir = "";
	DataCallback shutterListener = null;
	DataCallback startListener = null;
	DataCallback stopListener = null;
	DataCallback talkListener = null;
	DataCallback wakeupListener = null;
	/**
	 * Seconds between automatic reloads of the /home page, written into its meta refresh tag.
	 */
	int refreshInterval = 20;
	int port = 8080;
	/**
	 * These defaults are replaced by HttpService from preferences; serve reads them on every
	 * request.
	 */
	boolean authEnabled = false;
	String userId = "testid";
	String password = "pass";
	Context context;
	
	public CameraHttpServer(Context context, int port) throws IOException {
		super(port);
		this.context = context;		
		this.port = port;
		// The canonical form matters because the static-file branch compares each request's
		// canonical path against this prefix; a non-canonical root would make that test fail for
		// every file.
		rootDir = Environment.getExternalStorageDirectory().getCanonicalPath() + "/SecurityCamera/whome";
		File file = new File(rootDir);
		if(!file.exists()) {
			file.mkdirs();
		}
		// The root is wiped before copying so files no longer in the assets do not linger, then
		// recreated as the copy target.
		if (needsAssetCopy(context, rootDir)) {
			deleteRecursively(new File(rootDir));
			new File(rootDir).mkdirs();
			copyAssets(context.getResources().getAssets(), "whome", rootDir);
		}
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setWakeupListener(DataCallback wakeupListener) {
		this.wakeupListener = wakeupListener;
	}	
	public void setTalkListener(DataCallback talkListener) {
		this.talkListener = talkListener;
	}
	public void setStartListener(DataCallback startListener) {
		this.startListener = startListener;
	}
	public void setStopListener(DataCallback stopListener) {
		this.stopListener = stopListener;
	}
	public void setShutterListener(DataCallback shutterListener) {
		this.shutterListener = shutterListener;
	}
	public void setRecentDate(String recentDate) {
		this.recentDate = recentDate;
	}
	public void setRecentImagePath(String recentImagePath) {
		this.recentImagePath = recentImagePath;
	}
	private void deleteRecursively(File dir) {
		// Children are removed before their directory because File.delete only removes an empty
		// directory.
		if(!dir.exists()) return;
	    if(dir.isFile()) {
	        dir.delete();
	    }
	    if(dir.isDirectory()) {
	        File[] files = dir.listFiles();
	        for(int i = 0 ; i < files.length ; i++) {
		        deleteRecursively(files[i]);
	        }
	        dir.delete();
	    }
	}

	// アセットと展開先のversion.txtを比較し、コピーが必要か判定する
	private boolean needsAssetCopy(Context context, String dstDir) throws IOException {
		String versionPath = dstDir + "/version.txt";
		// No local version.txt means the root was never populated, so a copy is required.
		if (!new File(versionPath).exists()) {
			return true;
		}
		AssetManager mgr = context.getResources().getAssets();
	
		String[] assetFiles = context.getResources().getAssets().list("whome");
		for (String e : assetFiles) {
		    if (e.endsWith("version.txt")) {
		        // Both sides are read into 32-unit buffers, so only the first 32 bytes or
		        // characters count and unused slots stay zero characters. Since both buffers have
		        // the same length, two identical 4-character files compare equal, including their
		        // 28 padding characters.
		        byte[] assetBuf = new byte[32];
		        InputStream assetIn = mgr.open("whome" + "/" + e);
		        assetIn.read(assetBuf);        
		        assetIn.close();	    
		        String assetVersion = new String(assetBuf);
		        // An asterisk anywhere in the bundled version forces a fresh copy every time the
		        // server is constructed.
		        if (assetVersion.indexOf("*") >= 0) {
		            return true;
		        }
	    
		        char[] localBuf = new char[32];        
		        FileReader reader = new FileReader(new File(versionPath));
		        reader.read(localBuf);
		        reader.close();
	                
		        if (assetVersion.equals(new String(localBuf))) {
		            return false;
		        } else {
		            return true;
		        }        
		    }
		}
		// Reached only when no bundled asset name ends with version.txt; in that case the existing
		// root is kept.
		return false;
	}
        
	private void copyAssets(AssetManager assetManager, String srcDir, String dstDir) throws IOException {
	    String[] files = assetManager.list(srcDir);
	    // for all of the files in the assets folder
	    if (files == null || files.length == 0) {
	        // An empty listing also covers a path that names a file, so the recursion stops here.
	        return;
	    }
	    for(String filename : files) {
		    if(isAssetDirectory(assetManager, srcDir + "/" + filename)) {
			 // ディレクトリなら、その下のファイル一覧を作って、再度呼び出し
		        new File(dstDir + "/" + filename).mkdirs();
			// The recursion mirrors the asset tree under dstDir, creating each directory before
			// its contents are copied.
			copyAssets(assetManager, srcDir + "/" + filename, dstDir + "/" + filename);
		    }
		    else {
			InputStream in = assetManager.open(srcDir + "/" + filename);
			OutputStream out = new FileOutputStream(new File(dstDir + "/" + filename));
			byte[] buffer = new byte[4096];
			int read;
			  // Only the count actually read is written, so the last short chunk of a file is not
			  // padded out to 4096 bytes.
			  while ((read = in.read(buffer)) != -1) {
			     out.write(buffer, 0, read);
			  }
			  out.close();
			  in.close();
		    }
	    }	 
	}
	private boolean isAssetDirectory(AssetManager mgr, String path) throws IOException {
		// Starts true so that any path with children counts as a directory without being opened.
		boolean ret = true;
	    try {
	        // 子要素が無く、開けるものはファイルとみなす
	        if (mgr.list(path).length <= 0) {
	            mgr.open(path).close();
	            ret = false;
	        }
	    } catch (FileNotFoundException e) {
	        // An entry with no children that cannot be opened is taken to be an empty directory.
	        ret = true;
	    } 
	    return ret;
	}	
	/**
	 * Header names are matched case-insensitively. The method returns null when no Authorization
	 * header exists, and serve answers that with a 401 challenge.
	 */
	public String getAuthorizationHeader(Map headers) {
		Iterator keys = headers.keySet().iterator();
		while(keys.hasNext()) {
			String key = (String)keys.next();
			if(key.equalsIgnoreCase("authorization")) {
				return (String)headers.get(key);
			}
		}
		return null;
	}
	@Override
	public Response serve(IHTTPSession session) {
		String uri = session.getUri();	
		String method = session.getMethod().name();
		Map headers = session.getHeaders();		
		System.out.println(method + " '" + uri + "' ");

		if(authEnabled == true) {
			String authorization = getAuthorizationHeader(headers);
			if(authorization == null) {
				// A 401 with the Basic challenge makes a browser prompt for credentials and retry
				// with the header.
				Status er = Status.UNAUTHORIZED;
				Response output = newFixedLengthResponse(er, 
					"text/html", "</body></html>\n");
				output.addHeader("WWW-Authenticate", "Basic realm=\"Secret File\"");
				return output;
			}
			else {
				// Drops the 6-character "Basic " prefix and decodes the rest, so encoded user:pass
				// gives givenUserId user and givenPassword pass. Only the first two pieces of the
				// colon split are used, so text after a second colon is dropped.
				byte[] decodeByte = Base64.decode(authorization.substring("Basic ".length()), Base64.NO_WRAP);
				String givenUserId = null;
				String givenPassword = null;
				try {
					String decodeText = new String(decodeByte, "UTF-8");
					String[] split = decodeText.split(":");
					givenUserId = split[0];
					givenPassword = split[1];
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// On a mismatch the error page is returned at once and none of the URI branches
				// below runs.
				if(!userId.equals(givenUserId) || !password.equals(givenPassword)) {
					String msg = "<html><head><title>SecuCam Authentication</title></head><body><h1><font color='#888888'>SecuCam Server Authentication error.</font></h1>\n";
					msg += "</body></html>\n";
					Response output = newFixedLengthResponse(Status.OK, "text/html", msg);
					return output;
				}
			}
		}
		if(uri.equals("/")) {
			// The root is served as index.html from the copied asset directory; the built-in
			// control page is reached at /home.
			uri = "/index.html";
		}
		if(uri.equals("/") || uri.equals("/home")) {
			String msg = "<html><head><title>SecuCam</title><meta http-equiv=\"refresh\" content=\"" + refreshInterval + "\"></head><body><h2><font color='#888888'>SecuCam server</font></h2>\n";
			msg += "Status:" + status + "<br><br>";
			msg += "<table><tr><td><form action=\"./start\" method=\"post\"><input type=submit value=START></form></td>";
			msg += "<td><form action=\"./stop\" method=\"post\"><input type=submit value=STOP></form></td></tr>";
			msg += "<tr><td colspan=2><form action=\"./shutter\" method=\"post\"><input type=submit value=Shutter></form></td></tr></table>";
			if(recentDate != null) {
				msg += "  <p>" + recentDate + "<br> <img src='./recent.jpeg' width='100%'></p>\n";
			}
			else {
				msg += "  <p>Recent Image<br> <img src='./recent.jpeg' width='100%'></p>\n";
			}
			msg += "</body></html>\n";
			Response output = newFixedLengthResponse(Status.OK, "text/html", msg);
			return output;
		}		
		else if(uri.lastIndexOf("recent.jpeg") >= 0) {
			// Matches any URI containing recent.jpeg, including the ./recent.jpeg that the /home
			// page links to. An unset path or a missing file leaves inputStream null.
			FileInputStream inputStream = null;
			if(recentImagePath != null) {
				try {
					inputStream = new FileInputStream(new File(recentImagePath));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}				
			}
			Response output = newChunkedResponse(Status.OK, "image/jpeg", inputStream);
			return output;
		}
		else if(uri.equals("/shutter")) {
			if(shutterListener != null) {
				// The listener runs on the request thread before the page is sent; the page then
				// reloads the root after 10 seconds.
				shutterListener.onDataReady(null, null);
			}
			String msg = "<html><head><title>SecuCam</title><META HTTP-EQUIV=\"Refresh\" CONTENT=\"10; URL=./\" /></head><body>";
			msg += "wait.....</body></html>\n";
			Response output = newFixedLengthResponse(Status.OK, "text/html", msg);
			return output;
		}
		else if(uri.equals("/api/shutter")) {
			if(shutterListener != null) {
				// Same action as /shutter, but the reply is a bare "success" for scripted clients
				// rather than a redirect page.
				shutterListener.onDataReady(null, null);
			}
			Response output = newFixedLengthResponse(Status.OK, "text/html", "success");
			return output;
		}
		else if(uri.equals("/api/talkMessage")) {
			// Stays as is unless a talk listener exists and the JSON carries talkMessage.
			String body = "failesd";
			Map<String, String> files = new HashMap<String, String>();
			try {
				// parseBody stores a non-form request body under the postData key; otherwise the
				// JSON text is looked for among the parsed parameters.
				session.parseBody(files);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Iterator keys = session.getParms().keySet().iterator();
			// POSTされた本文(postData)、無ければ先頭のキーのみをJSONとして扱う
			if(files.containsKey("postData")) {
				keys = Collections.singleton(files.get("postData")).iterator();
			}
			if(keys.hasNext()) {
				String jsonString = (String)keys.next();
				try {
					// A body of {"talkMessage":"hello"} calls talkListener.onDataReady(null,
					// "hello"); a missing field throws JSONException and the reply keeps its
					// initial text.
					JSONObject object = new JSONObject(jsonString);
					String talkMessage = object.getString("talkMessage");
					if(talkListener != null) {
						talkListener.onDataReady(null, talkMessage);
						body = "success";
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			Response output = newFixedLengthResponse(Status.OK, "text/html", body);
			return output;
		}		
		else if(uri.equals("/api/cpu")) {
			float cpu = SystemInfo.getCpuUsage();
			// These endpoints reply in plain key=value form, one pair per line for /api/mem.
			String body = "cpu=" + cpu;					
			Response output = newFixedLengthResponse(Status.OK, "text/html", body);
			return output;
		}
		else if(uri.equals("/api/mem")) {
			MemoryInfo memInfo = SystemInfo.getMemInfo();
			String body = "free=" + memInfo.free + "\n";
			body += "total=" + memInfo.total;
			Response output = newFixedLengthResponse(Status.OK, "text/html", body);
			return output;
		}		
		else if(uri.equals("/api/system.json")) {
			float cpu = SystemInfo.getCpuUsage();
			MemoryInfo memInfo = SystemInfo.getMemInfo();
			int battery = SystemInfo.getSdkVersion();
			// Every value is written as a quoted string, built by concatenation.
			String body = "{\"cpu\":\"" + cpu + "\",\"mem_free\":\"" + memInfo.free + "\",\"mem_total\":\"" + memInfo.total + "\",\"battery\":\"" + battery + "\"}";
			Response output = newFixedLengthResponse(Status.OK, "text/html", body);
			return output;
		}
		else if(uri.equals("/api/recentImageDate.json")) {
			String body = "{\"recentDate\":\"" + recentDate + "\"}";
			Response output = newFixedLengthResponse(Status.OK, "text/html", body);
			return output;
		}
		else if(uri.equals("/api/setting.json")) {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);			
			// Reads the talk preference, false when unset, so the reply can be {"talk":"false"}.
			boolean talk = pref.getBoolean("talk", false);
			String body = "{\"talk\":\"" + talk + "\"}";
			Response output = newFixedLengthResponse(Status.OK, "text/html", body);
			return output;
		}
		else if(uri.equals("/api/start")) {
			if(startListener != null) {
				// The /api variants reply "success" whether or not a listener is registered.
				startListener.onDataReady(null, null);
			}
			Response output = newFixedLengthResponse(Status.OK, "text/html", "success");
			return output;
		}
		else if(uri.equals("/api/stop")) {
			if(stopListener != null) {
				stopListener.onDataReady(null, null);
			}
			Response output = newFixedLengthResponse(Status.OK, "text/html", "success");			
			return output;
		}
		else if(uri.equals("/start")) {
			if(startListener != null) {
				startListener.onDataReady(null, null);
			}
			// The HTML variants return the browser to the root after 2 seconds.
			String msg = "<html><head><title>SecuCam</title><META HTTP-EQUIV=\"Refresh\" CONTENT=\"2; URL=./\" /></head><body>";
			msg += "wait.....</body></html>\n";
			Response output = newFixedLengthResponse(Status.OK, "text/html", msg);			
			return output;
		}
		else if(uri.equals("/stop")) {
			if(stopListener != null) {
				stopListener.onDataReady(null, null);
			}
			String msg = "<html><head><title>SecuCam</title><META HTTP-EQUIV=\"Refresh\" CONTENT=\"2; URL=./\" /></head><body>";
			msg += "wait.....</body></html>\n";
			Response output = newFixedLengthResponse(Status.OK, "text/html", msg);		
			return output;
		}
		else if(uri.equals("/api/app_start")) {
			Intent intent = new Intent(context, WakeupAlarmReceiver.class);
			// An explicit broadcast to WakeupAlarmReceiver; the reply does not wait for the
			// receiver to run.
			context.sendBroadcast(intent);
			Response output = newFixedLengthResponse(Status.OK, "text/html", "success");			
			return output;
		}
		else {
			FileInputStream is = null;
			Status er = Status.NOT_FOUND;
			String mimeType = "text/html";
			// The raw URI is appended to the root and then resolved, so a request such as /../x
			// canonicalizes outside the root, fails the prefix test and stays 404.
			File file = new File(rootDir + uri);
			try {
				// ルートディレクトリ外へのアクセスを拒否
				if(file.getCanonicalPath().startsWith(rootDir + File.separator)) {
					// The extension is tested in lower case, so .PNG also matches; any other
					// extension is sent as text/html.
					if(uri.toLowerCase().endsWith(".ico")) {
						mimeType = "image/x-icon";
					}
					else if(uri.toLowerCase().endsWith(".jpeg") || uri.toLowerCase().endsWith(".jpg")) {
						mimeType = "image/jpeg";
					}
					else if(uri.toLowerCase().endsWith(".gif")) {
						mimeType = "image/gif";
					}
					else if(uri.toLowerCase().endsWith(".png")) {
						mimeType = "image/png";
					}
					else {
						mimeType = "text/html";						
					}
					is = new FileInputStream(file);
					// Set only after the stream opens, so a missing file (FileNotFoundException is
					// an IOException) keeps the 404 status with a null body.
					er = Status.OK;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A null stream from either failure path gives an empty chunked body under the chosen
			// status.
			Response output = newChunkedResponse(er, mimeType, is);
			return output;
		}
	}
}
