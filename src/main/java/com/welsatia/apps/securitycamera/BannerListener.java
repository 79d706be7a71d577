/*
 * Reacts to banner events from the InMobi library. Only a successful request does anything: it
 * makes the activity's banner view visible, and every other callback is empty.
 */
package com.welsatia.apps.securitycamera;

import android.view.View;

import com.inmobi.monetization.IMBanner;
import com.inmobi.monetization.IMBannerListener;
import com.inmobi.monetization.IMErrorCode;

import java.util.Map;

class BannerListener implements IMBannerListener {

	final MainActivity activity;
	
	BannerListener(MainActivity mainActivity) {
		activity = mainActivity;
	}
	
	@Override
	public void onBannerInteraction(IMBanner banner, Map params) { }

	@Override
	public void onBannerRequestFailed(IMBanner banner, IMErrorCode errorCode) { }

	@Override
	public void onBannerRequestSucceeded(IMBanner banner) {
		activity.inMobiBanner.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDismissBannerScreen(IMBanner banner) { }

	@Override
	public void onLeaveApplication(IMBanner banner) { }

	@Override
	public void onShowBannerScreen(IMBanner banner) { }

}
