// Stand-in for nend's banner ad view. There is no ad server here: a request always fails
// (onFailedToReceiveAd on the main looper) and the view never shows an ad.
package net.nend.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class NendAdView extends View {
    private NendAdListener listener;

    /**
     * The API key and spot id that nend reads from attrs go unread here.
     */
    public NendAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(NendAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailedToReceiveAd(NendAdView.this);
                }
            }
        });
    }
}
