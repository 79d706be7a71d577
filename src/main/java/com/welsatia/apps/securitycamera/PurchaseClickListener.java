/*
 * On click, builds the query bundle for the single SKU under "ITEM_ID_LIST" and hands it to
 * SkuDetailsTask.
 */
package com.welsatia.apps.securitycamera;

import android.os.Bundle;
import android.preference.Preference;

import java.util.ArrayList;

class PurchaseClickListener implements Preference.OnPreferenceClickListener {
	final SettingActivity activity;

	PurchaseClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		ArrayList<String> skuList = new ArrayList<String>();
		
		skuList.add("com.welsatia.apps.securitycamera.advertise.purchased");
		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

		// runOnUiThread runs the task at once when called on the UI thread, as click callbacks
		// are.
		activity.runOnUiThread(new SkuDetailsTask(this, querySkus));
		return false;
	}
}
