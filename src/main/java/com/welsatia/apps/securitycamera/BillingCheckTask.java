/*
 * Asks the in-app billing service which in-app items the user owns and stores under
 * purchasedItem001 in the default shared preferences whether the ad-removal item is one of them.
 * It reads the service from task.activity.adHelper, so it can only work after
 * BillingServiceConnection has stored that service, and that class is what posts this task to the
 * UI thread. After the query, an admin_switch preference set to true forces the stored flag to
 * true, whatever the query returned.
 */
package com.welsatia.apps.securitycamera;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.util.ArrayList;

class BillingCheckTask implements Runnable {
    final BillingServiceConnection task;

    BillingCheckTask(BillingServiceConnection task) {
        this.task = task;
    }

    @Override
    public void run() {
        AppUtils.writeActiveLog("[Bill] Bill Check");
        try {
            // API version 3, item type inapp and a null continuation token ask for the first page
            // of owned items.
            Bundle ownedItems = task.activity.adHelper.getPurchases(3, task.activity.getPackageName(), "inapp", null);
            int response = ownedItems.getInt("RESPONSE_CODE");
            // A non-zero response code leaves the stored flag as it was; the admin override below
            // still runs.
            if (response == 0) {
                ArrayList<String> ownedskus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE");
                String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
                boolean bPurched = false;
                // Only that one SKU string sets the flag, so when no owned SKU matches, the stored
                // value becomes false.
                for (int i = 0; i < ownedskus.size(); ++i) {
                    String sku = ownedskus.get(i);
                    if ("com.welsatia.apps.securitycamera.advertise.purchased".equals(sku)) {
                        // 有料広告削除商品が見つかったので、以後広告を表示しない
                        bPurched = true;
                    }
                }
                AppUtils.writeActiveLog("[Bill] Bill Check result:" + bPurched);
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(task.activity);
                // 広告の課金状況更新
                sharedPref.edit().putBoolean("purchasedItem001", bPurched).commit();
            }
        } catch (Exception ex) {
            // Any failure, such as a null adHelper or a missing item list, lands here and leaves
            // the flag unchanged.
            AppUtils.writeActiveLog("[Bill] Bill Check ERROR:" + ex.getMessage());
        }
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(task.activity);
        boolean adminEnabled = sharedPref.getBoolean("admin_switch", false);
        // This runs whether or not the query succeeded, so with admin_switch on, the flag always
        // ends true.
        if (adminEnabled) {
            sharedPref.edit().putBoolean("purchasedItem001", true).commit();
        }
    }
}
