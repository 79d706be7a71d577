package com.welsatia.apps.securitycamera.threads;

import android.content.Context;
import android.util.Log;

import com.welsatia.apps.securitycamera.AppUtils;
import com.welsatia.apps.securitycamera.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;

/**
 * Copies an existing picture file into directory, naming it yyyyMMdd_HHmmss_NNNN.jpg from the
 * capture time and pictureNumber.
 */
public class PictureSaveThread implements Runnable {
	private static String LOG_TAG = "PictureSaveThread";

 	private byte[] data = null;
    private String sourcePath = null;
    private int pictureNumber = 0;
    private String directory = null;
    private String label = null;
    private Context context = null;

	public PictureSaveThread(Context context, int pictureNumber,
			String sourcePath, String directory, String label) {
		super();
		this.context = context;
		this.pictureNumber = pictureNumber;
		this.sourcePath = sourcePath;
		this.directory = directory;
		this.label = label;
	}

	public void run() {
		try {
			AppUtils.writeActiveLog(this.context
					.getString(R.string.log_msg_action_picture_start));
            
            // The capture time (yyyyMMdd_HHmmss) from the private copy's name, not the time of this
            // copy, so the file has the name CaptureHandler keeps for the max-file-count limit.
            String captureTime = new File(this.sourcePath).getName().substring(0, 15);
            
        	// Left-pads to four digits: 7 gives "000" + "7" = "0007", and 42 gives "0042". The
        	// counter wraps at 9999, so it never has more digits than that.
        	String pnStr = "0000".substring(String.valueOf(this.pictureNumber).length()) + String.valueOf(this.pictureNumber);
            
            try{
            	// Pictures taken within the same second differ only by the number suffix.
            	PictureSaveThread.copyFile(this.sourcePath, this.directory + "/" + captureTime + "_" + pnStr + ".jpg");
            	
				AppUtils.writeActiveLog(this.context.getString(R.string.log_msg_action_picture_end));
            } catch(FileNotFoundException e) {
              Log.e(LOG_TAG , "Dropbox ERROR", e);
              e.printStackTrace();
            } catch(IOException e) {
              Log.e(LOG_TAG , "Dropbox ERROR", e);
              e.printStackTrace();
            }
        } catch(Exception e){
            Log.e(LOG_TAG , "SavePicture ERROR", e);
            e.printStackTrace();
        }
    }
	
    //ファイルコピー
    public static void copyFile(String fromFile, String toFile) throws IOException {
        ReadableByteChannel inputChannel = null;
        FileOutputStream outputStream = null;
        FileInputStream fstream = null;
        FileChannel outputChannel = null;
     
        try {
              fstream = new FileInputStream(new File(fromFile));
              inputChannel = Channels.newChannel(fstream);
              outputStream = new FileOutputStream(toFile);
              outputChannel = outputStream.getChannel();
     
              // 1 MiB transfer buffer. Flip before writing so only the bytes just read are
              // written, and clear afterwards so the next read fills it from the start.
              ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
              while(inputChannel.read(buffer) != -1) {
                  buffer.flip();
                  outputChannel.write(buffer);
                  buffer.clear();
              }
              
         } catch(IOException exc) {
        	 exc.printStackTrace();
             // Rethrown after printing so the caller still sees the failure.
             throw exc;
        } finally {
        	// All four are closed even if some were never opened, since closeQuietly swallows the
        	// failure on null.
        	closeQuietly(fstream);
        	closeQuietly(inputChannel);
        	closeQuietly(outputStream);
        	closeQuietly(outputChannel);
        }
    
    }

    // Closes the resource and ignores any failure, a null resource included
    public static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch(Exception e) {
        }
    }
	
}
