// Stand-in for the Play Store's in-app billing service (the binder the app gets when it binds
// "com.android.vending.billing.InAppBillingService.BIND"). It answers as for a user who has paid
// for nothing: no owned items, no item details, and getBuyIntent reports the item unavailable.
// Only a test's own calls change that: listItem() offers an item for sale, markPurchased() makes
// the user own it and returns the result data the store's purchase screen would send back.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayStoreBillingStandIn extends IInAppBillingService.Stub {
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

    private final Context context;
    private final Map<String, String> listed = new LinkedHashMap<String, String>();
    private final Map<String, String> owned = new LinkedHashMap<String, String>();

    public PlayStoreBillingStandIn(Context context) {
        this.context = context;
    }

    /** Offers an item for sale; json is its details entry (productId, price, ...). */
    public synchronized void listItem(String sku, String json) {
        listed.put(sku, json);
    }

    /** Makes the user own the item; returns the purchase screen's result data for onActivityResult. */
    public synchronized Intent markPurchased(String sku) {
        JSONObject purchase = new JSONObject();
        try {
            purchase.put("orderId", "standin." + sku + "." + (owned.size() + 1));
            purchase.put("packageName", context.getPackageName());
            purchase.put("productId", sku);
            purchase.put("purchaseTime", System.currentTimeMillis());
            purchase.put("purchaseState", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        owned.put(sku, purchase.toString());
        return new Intent()
                .putExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK)
                .putExtra("INAPP_PURCHASE_DATA", purchase.toString())
                .putExtra("INAPP_DATA_SIGNATURE", "");
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (skus != null) {
            for (String sku : skus) {
                if (listed.containsKey(sku)) {
                    details.add(listed.get(sku));
                }
            }
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle result = new Bundle();
        if (owned.containsKey(sku)) {
            result.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED);
        } else if (!listed.containsKey(sku)) {
            result.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE);
        } else {
            Intent purchaseScreen = new Intent("com.android.vending.billing.PURCHASE")
                    .setPackage("com.android.vending")
                    .putExtra("ITEM_ID", sku)
                    .putExtra("DEVELOPER_PAYLOAD", developerPayload);
            result.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
            result.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchaseScreen,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        return result;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(owned.keySet()));
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(owned.values()));
        ArrayList<String> signatures = new ArrayList<String>();
        for (int i = 0; i < owned.size(); i++) {
            // Each signature is empty, whereas the Play Store returns a signature over each
            // purchase data string; markPurchased does the same for INAPP_DATA_SIGNATURE.
            signatures.add("");
        }
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return result;
    }
}
