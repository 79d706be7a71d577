// Stand-in for nend's interstitial ad. There is no ad server here: loading never completes, so
// showAd answers AD_LOAD_INCOMPLETE and shows nothing.
package net.nend.android;

import android.app.Activity;
import android.content.Context;

public class NendAdInterstitial {
    public enum NendAdInterstitialShowResult {
        AD_SHOW_SUCCESS, AD_LOAD_INCOMPLETE, AD_REQUEST_INCOMPLETE, AD_DOWNLOAD_INCOMPLETE,
        AD_FREQUENCY_NOT_RECHABLE, AD_SHOW_ALREADY
    }

    public enum NendAdInterstitialClickType {
        CLOSE, DOWNLOAD
    }

    public interface OnClickListener {
        void onClick(NendAdInterstitialClickType type);
    }

    /**
     * Ignores the key and spot id and requests nothing.
     */
    public static void loadAd(Context context, String apiKey, int spotId) {
    }

    public static NendAdInterstitialShowResult showAd(Activity activity, OnClickListener listener) {
        return NendAdInterstitialShowResult.AD_LOAD_INCOMPLETE;
    }
}
