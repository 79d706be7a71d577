/*
 * Handles the OK button of the purchase dialog. It asks the billing service for a buy intent for
 * the chosen SKU and launches the returned PendingIntent, so the purchase result comes back to the
 * activity under SettingActivity.billingRequestCode. Any failure is only logged.
 */
package com.welsatia.apps.securitycamera;

import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

class BuyIntentClickListener implements DialogInterface.OnClickListener {
	final SkuDetailsTask parent;
	final String sku;
	
	BuyIntentClickListener(SkuDetailsTask parent, String sku){
		this.parent = parent;
		this.sku= sku;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			// parent.parent.activity walks SkuDetailsTask, then PurchaseClickListener, to the
			// SettingActivity that owns the billing service.
			Bundle buyIntentBundle = parent.parent.activity.billingService
					.getBuyIntent(3,
							parent.parent.activity.getPackageName(),
							sku,
							"inapp",
							"cAoasV9gyyqDXvKRqq+JTFn4uQZbPiQJo4pf9Rza"); // Any extra data you would like you get back in the purchase data

			PendingIntent pendingIntent = buyIntentBundle
					.getParcelable("BUY_INTENT");
			// The three zeros fill flagsMask, flagsValues and extraFlags, so the sender's intent
			// flags stay unchanged.
			parent.parent.activity.startIntentSenderForResult(
					pendingIntent.getIntentSender(),
					SettingActivity.billingRequestCode,
					new Intent(), 
					Integer.valueOf(0).intValue(),
					Integer.valueOf(0).intValue(),
					Integer.valueOf(0).intValue());
		} catch (Exception e) {
			AppUtils.writeActiveLog("[Bill] getBuyIntent() ERROR:"+e.getMessage());
		}
	}
}
