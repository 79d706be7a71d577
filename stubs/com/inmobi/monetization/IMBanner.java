// Stand-in for InMobi's banner ad view. There is no ad server here: a banner request always fails
// with NETWORK_ERROR (reported on the main looper) and the view never shows an ad.
package com.inmobi.monetization;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class IMBanner extends View {
    private IMBannerListener listener;

    public IMBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIMBannerListener(IMBannerListener listener) {
        this.listener = listener;
    }

    public void loadBanner() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onBannerRequestFailed(IMBanner.this, IMErrorCode.NETWORK_ERROR);
                }
            }
        });
    }
}
