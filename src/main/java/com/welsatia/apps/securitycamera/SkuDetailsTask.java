/*
 * Queries the billing service for details of the SKUs in the bundle and shows one dialog per
 * result. It runs on the UI thread, as posted by PurchaseClickListener. A response code other than
 * 0 is only logged. An empty result list shows a "no in-app item" dialog. Any exception, including
 * JSON errors, is logged and stops the remaining work.
 */
package com.welsatia.apps.securitycamera;

import android.app.AlertDialog;
import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONObject;

class SkuDetailsTask implements Runnable {
	final Bundle bundle;
	final PurchaseClickListener parent;

	SkuDetailsTask(PurchaseClickListener parent, Bundle bundle) {
		this.parent = parent;
		this.bundle = bundle;
	}

	@Override
	public void run() {
		try {
			// API version 3 with type "inapp" must match the buy request made by
			// BuyIntentClickListener.
			Bundle skuDetails = parent.activity.billingService
					.getSkuDetails(3,
							parent.activity.getPackageName(),
							"inapp",
							bundle);

			int response = skuDetails
					.getInt("RESPONSE_CODE");
			AppUtils.writeActiveLog("[Bill] getSkuDetails():"+response);
			if (response == 0) {
				ArrayList<String> responseList = skuDetails
						.getStringArrayList("DETAILS_LIST");
				// If DETAILS_LIST is absent, the list is null and size() throws, which the catch
				// below logs.
				if (responseList.size() > 0) {
					for (String thisResponse : responseList) {
						// getString throws JSONException when a key such as productId or price is
						// missing, ending the loop.
						JSONObject object = new JSONObject(thisResponse);
						String sku = object.getString("productId");
						object.getString("price");

						sku.equals("com.welsatia.apps.securitycamera.advertise.purchased");

						// Each entry opens its own dialog, and its OK button buys that entry's
						// productId.
						AlertDialog dialog = new AlertDialog.Builder(parent.activity) // Context
									.setTitle(parent.activity.getString(R.string.setting_app_purchase_title)) // タイトル
									.setOnKeyListener(new PurchaseDialogKeyListener(this))
									.setPositiveButton("OK", new BuyIntentClickListener(this, sku)) // OKボタン
									.setNegativeButton("CANCEL", null).setMessage(parent.activity.getString(R.string.setting_app_purchase_release_dialog_message))
									.create();

						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
					}
				} else {
					// This branch runs when the request succeeded but no product details came
					// back.
					AppUtils.writeActiveLog("[Bill] responseList zero");
					AlertDialog dialog = new AlertDialog.Builder(parent.activity) // Context
							.setTitle(parent.activity.getString(R.string.setting_app_purchase_no_inapp)) // タイトル
							.setOnKeyListener(new NoInappDialogKeyListener(this))
							.setPositiveButton("OK", null) // OKボタン
							.setMessage(parent.activity.getString(R.string.setting_app_purchase_no_inapp_message)).create();
							dialog.setCanceledOnTouchOutside(false);
							dialog.show();
				}
			}
		} catch (Exception e) {
			AppUtils.writeActiveLog("[Bill] Bill ERROR:"+ e.getMessage());
		}
	}

}
