// Stand-in for InMobi's interstitial ad. There is no ad server here: loading always fails with
// NETWORK_ERROR (reported on the main looper), so the ad never becomes READY and show() shows nothing.
package com.inmobi.monetization;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class IMInterstitial {
    public enum State {
        INIT, LOADING, READY
    }

    private IMInterstitialListener listener;
    private State state = State.INIT;

    /**
     * The activity and app id are ignored, though InMobi's interstitial uses them for its request.
     */
    public IMInterstitial(Activity activity, String appId) {
    }

    public void setIMInterstitialListener(IMInterstitialListener listener) {
        this.listener = listener;
    }

    public State getState() {
        return state;
    }

    public void loadInterstitial() {
        state = State.LOADING;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                state = State.INIT;
                if (listener != null) {
                    listener.onInterstitialFailed(IMInterstitial.this, IMErrorCode.NETWORK_ERROR);
                }
            }
        });
    }

    /** Nothing is ever loaded, so there is nothing to show. */
    public void show() {
    }
}
