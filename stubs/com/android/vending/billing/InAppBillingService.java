// Stand-in for the store's billing service (the store app itself is not here): the service the
// app binds with "com.android.vending.billing.InAppBillingService.BIND". It answers as a store
// whose user has bought nothing: billing is supported, no item is owned, the details of the asked
// items are their ids and type, and the buy intent opens PurchaseActivity, which takes no payment.
// Only a test's own call to setOwned makes an item owned; the app never calls it.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class InAppBillingService extends Service {
    private static final int RESULT_OK = 0;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ITEM_ALREADY_OWNED = 7;

    // In-app items the user owns
    private static final Set<String> owned = ConcurrentHashMap.newKeySet();

    /** For tests only: makes an in-app item owned, or not owned again. */
    public static void setOwned(String sku, boolean isOwned) {
        if (isOwned) {
            owned.add(sku);
        } else {
            owned.remove(sku);
        }
    }

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type)) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> details = new ArrayList<>();
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                // Only productId and type; the store's details also carry price, title and
                // description.
                details.add("{\"productId\":" + JSONObject.quote(sku) + ",\"type\":" + JSONObject.quote(type) + "}");
            }
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", RESULT_OK);
            answer.putStringArrayList("DETAILS_LIST", details);
            return answer;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle answer = new Bundle();
            if ("inapp".equals(type) && owned.contains(sku)) {
                answer.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
                return answer;
            }
            Intent buy = new Intent(InAppBillingService.this, PurchaseActivity.class);
            answer.putInt("RESPONSE_CODE", RESULT_OK);
            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(InAppBillingService.this, 0, buy,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            return answer;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            ArrayList<String> purchaseData = new ArrayList<>();
            if ("inapp".equals(type)) {
                for (String sku : owned) {
                    purchaseData.add("{\"packageName\":" + JSONObject.quote(packageName) + ",\"productId\":"
                            + JSONObject.quote(sku) + ",\"purchaseState\":0}");
                }
            }
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", RESULT_OK);
            // Unlike the store, this puts no INAPP_PURCHASE_ITEM_LIST or
            // INAPP_DATA_SIGNATURE_LIST, and the purchase data has no purchaseToken.
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchaseData);
            return answer;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
