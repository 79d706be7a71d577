/*
 * Grid of the photos and videos in a folder, taken from the image_path extra or else
 * SecurityCamera on external storage, each shown with its file modification time. Names and dates
 * are parallel arrays passed to ImageListAdapter, and clicks, long clicks and the delete button go
 * to separate listener classes. Unless purchasedItem001 is set, an interstitial is loaded in
 * onCreate (InMobi outside a Japanese locale, nend inside it) and shown on back press, which
 * leaves the screen only when no ad appears.
 */
package com.welsatia.apps.securitycamera;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;

import com.inmobi.monetization.IMInterstitial;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.nend.android.NendAdInterstitial;

public class ImageListActivity extends Activity {
    GridView gridView = null;
    String imagePath = "";
    String[] imageNames = null;
    String[] imageDates = null;
    ImageListAdapter adapter = null;

    IMInterstitial interstitial = null;
    String language = "";
	private boolean useInMobiAd = false;

	boolean purchased = false;

	@Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.image_list);

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this); 
		// Read once here; a purchase made while this screen is open is not seen until the screen
		// is recreated.
		purchased = pref.getBoolean("purchasedItem001", false);

		//InMobi
		if (!purchased){
			language = Locale.getDefault().getLanguage();
			// Compares ISO language codes, so every locale with language ja, whatever the country,
			// uses nend.
			if (!language.equals(Locale.JAPANESE.getLanguage())){
				useInMobiAd = true;
				interstitial = new IMInterstitial(this, "YOUR_INMOBI_APP_ID");
				// Loading starts now so the ad can be ready by the time back is pressed.
				interstitial.loadInterstitial();

				interstitial.setIMInterstitialListener(new InterstitialListener(this)); 
			} else {
				useInMobiAd = false;

				//nend 
				NendAdInterstitial.loadAd(getApplicationContext(), "YOUR_NEND_API_KEY", 0);
			}
		}

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.imagePath = extras.getString("image_path");
        }

        // getString yields null when the extras lack image_path, which triggers the default
        // folder.
        if (this.imagePath == null) {
            try {
                final File mediaStorageDir = Environment.getExternalStorageDirectory();
                this.imagePath = mediaStorageDir.getCanonicalPath() + "/SecurityCamera/";
            } catch (IOException ioex) {
            }
        }
		String[] extensionArray = {".jpg", ".jpeg", ".png", ".mp4", ".3gp"};
		this.imageNames = listImageFiles(new File(imagePath), extensionArray);
        // Dates line up with imageNames by index, so both must come from the same sorted array.
        this.imageDates = formatModifiedDates(imagePath, this.imageNames);
        adapter = new ImageListAdapter(this, this.imagePath, this.imageNames, this.imageDates);

        gridView = findViewById(R.id.gridView1);
        gridView.setOnItemClickListener(new ImageItemClickListener(this));
        gridView.setOnItemLongClickListener(new ImageItemLongClickListener(this));
 		gridView.setAdapter(adapter);

		ImageButton imgbtnDelete = findViewById(R.id.imgbtnDelete);
		imgbtnDelete.setOnClickListener(new DeleteClickListener(this));
    }

    /**
     * Sets every selection flag to true, then notifyDataSetChanged redraws the grid with the new
     * state.
     */
    public void OnClickImgbtnAllSelect(View v){
    	List <Boolean> lstSelected = adapter.getSelected();
    	for (int i = 0; i < lstSelected.size(); i++){
    		lstSelected.set(i, true);
    	}
    	adapter.notifyDataSetChanged();
    }

	public String getMimeType(String filePath){
		// Null or an unlisted suffix gives "*.*"; .png is also reported as image/jpeg.
		String mimeType = "*.*";
		if (filePath == null){
			return mimeType;
		}

		if (filePath.endsWith(".jpg") || filePath.endsWith(".jpeg") || filePath.endsWith(".png")){
			mimeType = "image/jpeg";
		}
		if (filePath.endsWith(".mp4")){
			mimeType = "video/mpeg";
		}
		if (filePath.endsWith(".3gp")){
			mimeType = "video/3gpp";
		}
		return mimeType;
	}

	public String [] listImageFiles(File directory, String[] extensions){
		// A missing folder yields an empty array, so the grid simply shows nothing.
		if (!directory.exists()){
			return new String[]{};
		}
		String[] imageNames = directory.list(new ImageFileFilter(this, extensions));
		Arrays.sort(imageNames, new ReverseStringComparator(this));
		return imageNames;
	}

    public String[] formatModifiedDates(final String imagePath, final String[] imageNames) {
        final String[] modifiedDates = new String[imageNames.length];

        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        for (int i = 0; i < imageNames.length; i++) {
            // File collapses the doubled slash when imagePath already ends with one; a file that
            // has vanished reports 0, which formats as the epoch.
            long lastModified = new File(imagePath + "/" + imageNames[i]).lastModified();
            modifiedDates[i] = sdf.format(new Date(lastModified));
        }
        return modifiedDates;
    }

    @Override
    public void onBackPressed() {
    	Log.d("ImageListActivity", "AdInterstitial - onBackPressed() start");
		if (!purchased){
			if (useInMobiAd){
				// A ready ad is shown instead of leaving, so the user stays on this screen;
				// otherwise back proceeds normally.
				if (interstitial.getState() == IMInterstitial.State.READY) {
					interstitial.show();
				} else {
					super.onBackPressed();  // 広告が出なければ終了
				}
			} else {
				//nend
				switch (NendAdInterstitial.showAd(this, new NendInterstitialClickListener(this))) {
				// Success and already-shown keep the activity open; the four incomplete or
				// too-soon results fall through to normal back handling.
				case AD_SHOW_SUCCESS:  // 広告の表示に成功
					Log.d("ImageListActivity", "NendAdInterstitial - AD_SHOW_SUCCESS");	
					break;
				case AD_LOAD_INCOMPLETE:  // ロード未完了
					Log.d("ImageListActivity", "NendAdInterstitial - AD_LOAD_INCOMPLETE");	
					super.onBackPressed();  // 広告が出なければ終了
					break;
				case AD_REQUEST_INCOMPLETE:  // リクエスト未完了
					Log.d("ImageListActivity", "NendAdInterstitial - AD_REQUEST_INCOMPLETE");	
					super.onBackPressed();  // 広告が出なければ終了
					break;
				case AD_DOWNLOAD_INCOMPLETE:  // 広告素材の取得中
					Log.d("ImageListActivity", "NendAdInterstitial - AD_DOWNLOAD_INCOMPLETE");	
					super.onBackPressed();  // 広告が出なければ終了
					break;
				case AD_FREQUENCY_NOT_RECHABLE:  // 広告再表示の規定時間未満
					Log.d("ImageListActivity", "NendAdInterstitial - AD_FREQUENCY_NOT_RECHABLE");	
					super.onBackPressed();  // 広告が出なければ終了
					break;
				case AD_SHOW_ALREADY:  // 広告表示済み
					Log.d("ImageListActivity", "NendAdInterstitial - AD_SHOW_ALREADY");	
					break;
				}
			}
		} else {
			super.onBackPressed();  // 広告が出なければ終了
		}
		Log.d("ImageListActivity", "AdInterstitial - onBackPressed() end");
    }

	@Override
	protected void onPause() {
        super.onPause();
	}
}
