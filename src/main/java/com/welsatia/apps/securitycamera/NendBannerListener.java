/*
 * Ad banner listener whose four callbacks have empty bodies. Clicks, dismissals and received or
 * failed ads cause no action. It holds the MainActivity it was built with.
 */
package com.welsatia.apps.securitycamera;

import net.nend.android.NendAdListener;
import net.nend.android.NendAdView;

/**
 * All banner callbacks are ignored. This listener has no effect on the layout.
 */
class NendBannerListener implements NendAdListener {

	final MainActivity activity;
	
	NendBannerListener(MainActivity mainActivity) {
		activity = mainActivity;
	}
	
	@Override
	public void onClick(NendAdView adView) { }

	@Override
	public void onDismissScreen(NendAdView adView) { }

	@Override
	public void onFailedToReceiveAd(NendAdView adView) { }

	@Override
	public void onReceiveAd(NendAdView adView) { }
	
}
