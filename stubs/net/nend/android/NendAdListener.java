// Stand-in for nend's banner event listener.
package net.nend.android;

public interface NendAdListener {
    void onClick(NendAdView adView);

    void onDismissScreen(NendAdView adView);

    void onFailedToReceiveAd(NendAdView adView);

    void onReceiveAd(NendAdView adView);
}
