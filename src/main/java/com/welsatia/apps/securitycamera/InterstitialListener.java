/*
 * Ad callbacks for an interstitial on the image list screen: dismissing the ad finishes the
 * activity, while load, failure, interaction, leave and show events are ignored.
 */
package com.welsatia.apps.securitycamera;

import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;

import java.util.Map;

class InterstitialListener implements IMInterstitialListener {
	final ImageListActivity owner;

	InterstitialListener(ImageListActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onDismissInterstitialScreen(IMInterstitial imInterstitial) {
		owner.finish();
	}

	/**
	 * On failure nothing happens, so this listener does not finish the activity in that case.
	 */
	@Override
	public void onInterstitialFailed(IMInterstitial imInterstitial, IMErrorCode errorCode) {
	}

	@Override
	public void onInterstitialInteraction(IMInterstitial imInterstitial, Map<String, String> arg1) {
	}

	@Override
	public void onInterstitialLoaded(IMInterstitial imInterstitial) {
	}

	@Override
	public void onLeaveApplication(IMInterstitial imInterstitial) {
	}

	@Override
	public void onShowInterstitialScreen(IMInterstitial imInterstitial) {
	}
}
