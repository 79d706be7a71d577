/*
 * Shows one file named by the image_file_path extra: .mp4 and .3gp play in a VideoView with media
 * controls, while anything else is decoded as a bitmap, shrunk by powers of two to at most 2048
 * pixels wide, and shown in a MatrixImageView.
 */
package com.welsatia.apps.securitycamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

public class ImageActivity extends Activity {
    MatrixImageView imageView;
	VideoView videoView;

    String filePath = "";
    Bitmap bitmap;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        final Bundle extras = intent.getExtras();
        if (extras != null) {
            filePath = extras.getString("image_file_path");
        }

		// The suffix test is case-sensitive, so a name ending in .MP4 goes to the image branch.
		if (filePath != null && (filePath.endsWith(".mp4") || filePath.endsWith(".3gp"))){
			setContentView(R.layout.movie_view);
			videoView = findViewById(R.id.videoView1);
			videoView.setMediaController(new MediaController(this));
			videoView.setVideoPath(filePath);
			videoView.start();
		} else {
			setContentView(R.layout.image_view);
	        imageView = findViewById(R.id.matrixImageViewPreview);
			imageView.setRotateFix(true);
			imageView.setImageDrawable(null);
			bitmap = decodeSampledBitmap(filePath);
			imageView.setImageBitmap(bitmap);
			imageView.invalidate();
		}

    }

    @Override
    public void onBackPressed() {
        // imageView is set only in the image branch; the bitmap is detached from the view before
        // it is recycled.
        if (imageView != null) {
           	imageView.setImageBitmap(null);
           	if (bitmap != null) {
        		bitmap.recycle();
           	}
        	bitmap = null;
        }
    	super.onBackPressed();
    }

	public Bitmap decodeSampledBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass only fills outWidth and outHeight, without allocating pixels.
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(filePath, options);

		final int reqWidth  = 2048;
		final int imageWidth = options.outWidth;
		options.inSampleSize = calculateInSampleSize(imageWidth, reqWidth);

		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	public static int calculateInSampleSize(int imageWidth, int reqWidth) {
		int inSampleSize = 1;
		while (true) {
			// Example: width 5000 gives 5000 > 2048, then 2500 > 2048, then 1250 fits, so 4 is
			// returned; a width of 2048 or less, zero or negative returns 1.
			int value = imageWidth / inSampleSize;
			if (value <= reqWidth){
				break;
			}
			inSampleSize = inSampleSize * 2;
		}
		return inSampleSize;
	}

}
