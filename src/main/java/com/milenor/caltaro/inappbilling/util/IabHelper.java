/*
 * Connects to the store's in-app billing service and runs the billing operations over it.
 * startSetup binds the service, and its connection callback checks billing support and sets the
 * setupDone flag that the purchase and query methods check first. A purchase starts in
 * launchPurchaseFlow, which saves the request code and listener, and ends in handleActivityResult,
 * which matches that code, parses the returned purchase and notifies the listener. queryInventory
 * pages through owned items and then fetches item details into one Inventory, and
 * queryInventoryAsync runs it on a new thread. The busy flag lets only one purchase flow or async
 * query start at a time and stays set until endAsyncOperation clears it.
 */
package com.milenor.caltaro.inappbilling.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import app.billing.BillingResult;
import app.billing.Inventory;
import app.billing.InventoryRefresher;
import app.billing.ProductDetails;
import app.billing.Purchase;

/**
 * Talks to the store's in-app billing service (API version 3): binds it, checks billing support,
 * queries owned items and item details, and runs the purchase flow through the store's buy intent.
 * Setup fails when the store's service can't be bound or hands over no binder.
 */
public class IabHelper {
    /**
     * The billing API version passed with each service call in this class.
     */
    private static final int API_VERSION = 3;

    // Response codes of the billing service
    private static final int BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * Also used by this helper for a missing binder, a failed bind or billing not set up, not only
     * when the service reports it.
     */
    private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * Indexed by response code, so codes 0 to 8 each have a text; describeResponse treats any
     * other non-negative code as unknown.
     */
    private static final String[] BILLING_MESSAGES = {"OK", "User canceled", "Service unavailable",
            "Billing unavailable", "Item unavailable", "Developer error", "Error", "Item already owned",
            "Item not owned"};

    // This helper's own failure codes, counted down from the base
    private static final int IABHELPER_ERROR_BASE = -1000;
    /**
     * Each helper code maps to HELPER_MESSAGES at index IABHELPER_ERROR_BASE - code - 1, so -1001
     * is index 0 and -1005 is index 4; a new code needs its message appended in the same order.
     */
    private static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    private static final int IABHELPER_BAD_RESPONSE = -1002;
    private static final int IABHELPER_SEND_INTENT_FAILED = -1003;
    private static final int IABHELPER_USER_CANCELLED = -1004;
    private static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1005;
    private static final String[] HELPER_MESSAGES = {"Remote exception", "Bad response received",
            "Send intent failed", "User cancelled", "Unknown purchase response"};

    /**
     * Item types sent to the service and stored with each parsed Purchase and ProductDetails;
     * subscriptions are queried only when queryInventory gets a subscription list.
     */
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String ITEM_TYPE_SUBS = "subs";

    // Keys of the billing service's bundles and intents
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    /**
     * Returned by getPurchases when more owned items remain; queryPurchases sends it back to fetch
     * the next page.
     */
    private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    private static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

    /**
     * Receives the outcome of startSetup, with code 0 only when the service reports billing
     * support for in-app items.
     */
    public interface SetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    /**
     * The listener of an inventory query; the result is applied by {@link app.billing.PurchaseChecker}.
     */
    public interface QueryInventoryFinishedListener {
    }

    /**
     * Receives the purchase outcome; the purchase is null on each failure and set only when the
     * returned data parsed.
     */
    public interface PurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    /**
     * Thrown by flagStartAsync when the busy flag is already set.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * Set by dispose so a connection callback arriving afterwards returns early without calling
     * the setup listener.
     */
    public volatile boolean disposed;
    /**
     * True from a successful flagStartAsync until endAsyncOperation; while true, a new purchase
     * flow or async inventory query throws IabAsyncInProgressException.
     */
    public volatile boolean busy;

    private final Context context;
    private ServiceConnection serviceConnection;
    /**
     * Written by the connection callbacks and nulled on disconnect or dispose; methods copy it
     * into a local before use so a disconnect in between can't null it under them.
     */
    private volatile IInAppBillingService service;
    /**
     * True only after the service confirmed in-app billing support with response 0; cleared by
     * dispose.
     */
    private volatile boolean setupDone;
    // The request code of the purchase flow under way; -1 when none is
    private int requestCode = -1;
    /**
     * Listener of the purchase flow under way, held until handleActivityResult or a failed launch
     * clears it.
     */
    private PurchaseFinishedListener purchaseListener;

    public IabHelper(Context context) {
        // Keeps the application context, so the helper holds no reference to an activity passed
        // in.
        this.context = context.getApplicationContext();
    }

    /**
     * Prefixes the code to its text: service codes index BILLING_MESSAGES directly (7 gives
     * "7:Item already owned"), helper codes go through base - code - 1 (-1004 gives index 3,
     * "-1004:User cancelled"), and anything else, such as 99 or -1, gives "code:Unknown".
     */
    public static String describeResponse(int code) {
        if (code >= 0 && code < BILLING_MESSAGES.length) {
            return code + ":" + BILLING_MESSAGES[code];
        }
        int index = IABHELPER_ERROR_BASE - code - 1;
        if (index >= 0 && index < HELPER_MESSAGES.length) {
            return code + ":" + HELPER_MESSAGES[index];
        }
        return code + ":Unknown";
    }

    /**
     * Binds the store's billing service and checks that it supports in-app items; the listener
     * hears the outcome on the main thread.
     */
    public void startSetup(final SetupFinishedListener listener) {
        // The outcome reaches the listener from this callback once the service connects, or at
        // once below when the bind fails.
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // After dispose the connection is ignored: no service is kept and the listener is
                // not called.
                if (disposed) {
                    return;
                }
                // A missing binder means no billing service: setup fails.
                service = IInAppBillingService.Stub.asInterface(binder);
                // Starts as unavailable, so a null interface skips the support check and reports
                // code 3.
                int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
                try {
                    if (service != null) {
                        response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                    }
                } catch (RemoteException e) {
                    // A failure of the remote call is reported as the helper's code -1001, with
                    // setup left not done.
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                // Only response 0 marks setup done; any other code leaves launchPurchaseFlow and
                // queryInventory refusing to run.
                setupDone = response == BILLING_RESPONSE_RESULT_OK;
                if (listener != null) {
                    listener.onSetupFinished(new BillingResult(response,
                            setupDone ? "Setup successful." : "Error checking for billing v3 support."));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the service is dropped: setupDone stays true, and later calls fail their
                // null check on the service until it connects again.
                service = null;
            }
        };
        // Setting the package makes the bind intent explicit, aimed only at the store's app.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // Only a successful bind is remembered, so dispose unbinds only what was bound; a failed
        // bind reports code 3 at once and leaves setupDone false.
        if (context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)) {
            serviceConnection = connection;
        } else if (listener != null) {
            listener.onSetupFinished(new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    /**
     * Sets disposed before unbinding so a pending connection callback returns early; clearing the
     * service and listener makes later calls see billing as not set up and leaves no purchase
     * listener to notify.
     */
    public void dispose() {
        setupDone = false;
        disposed = true;
        if (serviceConnection != null) {
            context.unbindService(serviceConnection);
        }
        serviceConnection = null;
        service = null;
        purchaseListener = null;
    }

    /**
     * Marks one async operation as started; the operation name appears only in the exception
     * message.
     */
    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (busy) {
            throw new IabAsyncInProgressException("Can't start " + operation + ": another async operation is in progress.");
        }
        busy = true;
    }

    /**
     * If nothing calls this after an async inventory query, each later purchase flow or async
     * query throws IabAsyncInProgressException.
     */
    public void endAsyncOperation() {
        busy = false;
    }

    /**
     * Starts the store's purchase screen for an in-app item; the outcome comes back through
     * {@link #handleActivityResult}. A failure to start is reported to the listener at once.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, PurchaseFinishedListener listener)
            throws IabAsyncInProgressException {
        // Copied once so the null check and the calls below use the same object even if a
        // disconnect clears the field meanwhile.
        IInAppBillingService service = this.service;
        // Not set up: the listener hears code 3 at once and the busy flag is left untouched.
        if (!setupDone || service == null) {
            if (listener != null) {
                listener.onPurchaseFinished(new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                        "Billing is not set up."), null);
            }
            return;
        }
        // Throws before any store call when another flow or query is running; each failure caught
        // below clears busy again.
        flagStartAsync("the purchase flow");
        BillingResult result;
        try {
            // The empty last argument is the developer payload; the bundle carries the store's
            // response code and, on success, the PendingIntent of its purchase screen.
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, "");
            int response = buyIntentBundle.getInt(RESPONSE_CODE);
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            if (response == BILLING_RESPONSE_RESULT_OK && pendingIntent != null) {
                // Saved before starting the intent so handleActivityResult can match the store's
                // answer to this flow.
                this.requestCode = requestCode;
                this.purchaseListener = listener;
                // Success returns with busy still set; handleActivityResult clears it when the
                // answer arrives.
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
            // A response of 0 without a PendingIntent is reported as -1002; any other code is
            // passed on as the store gave it.
            result = new BillingResult(response == BILLING_RESPONSE_RESULT_OK ? IABHELPER_BAD_RESPONSE : response,
                    "Unable to buy item.");
        } catch (IntentSender.SendIntentException e) {
            result = new BillingResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
        } catch (RemoteException e) {
            result = new BillingResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow.");
        }
        // Failure paths clear the flow's state and busy before notifying, so the listener can
        // start a new flow.
        this.requestCode = -1;
        this.purchaseListener = null;
        endAsyncOperation();
        if (listener != null) {
            listener.onPurchaseFinished(result, null);
        }
    }

    /**
     * Takes the store's answer to the purchase flow; false when the request code is not the flow's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are left to the caller; once handled, the code resets to
        // -1, so a repeated result with the same code is refused too.
        if (requestCode != this.requestCode) {
            return false;
        }
        this.requestCode = -1;
        // Busy is cleared before the listener runs, so the listener may start another flow.
        endAsyncOperation();
        // Missing data or a missing code counts as 0, so the outcome then rests on resultCode and
        // on whether purchase data came back.
        int response = data == null ? BILLING_RESPONSE_RESULT_OK : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data == null ? null : data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        BillingResult result;
        Purchase purchase = null;
        // Checks run in order: a cancel wins over any data, then a non-OK resultCode, then the
        // store's code, then missing or unparsable purchase data; only data that parses gives code
        // 0 with a Purchase. For example RESULT_OK with code 7 reports 7 with "Problem purchasing
        // item."
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new BillingResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else if (resultCode != Activity.RESULT_OK) {
            result = new BillingResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        } else if (response != BILLING_RESPONSE_RESULT_OK) {
            result = new BillingResult(response, "Problem purchasing item.");
        } else if (purchaseData == null) {
            result = new BillingResult(IABHELPER_BAD_RESPONSE, "No purchase data in the result.");
        } else {
            try {
                purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData);
                result = new BillingResult(BILLING_RESPONSE_RESULT_OK, "Success");
            } catch (JSONException e) {
                result = new BillingResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
            }
        }
        // The listener is taken and cleared before it runs, so a flow it starts keeps its own
        // listener.
        PurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        if (listener != null) {
            listener.onPurchaseFinished(result, purchase);
        }
        return true;
    }

    /**
     * Queries the owned items (in-app, and subscriptions when moreSubsSkus is given) and, when
     * querySkuDetails is set, the details of those and of the named items. Blocks: call it off the
     * main thread.
     */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus)
            throws IabException {
        // Copied so a disconnect during the blocking calls can't null it between calls.
        IInAppBillingService service = this.service;
        if (!setupDone || service == null) {
            // Not set up is reported as code 3 through the exception, as this method has no
            // listener.
            throw new IabException(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing is not set up.", null);
        }
        Inventory inventory = new Inventory();
        try {
            // Owned items load first because querySkuDetails asks details for the skus owned in
            // this inventory plus the extra ones.
            queryPurchases(service, inventory, ITEM_TYPE_INAPP);
            if (querySkuDetails) {
                querySkuDetails(service, inventory, ITEM_TYPE_INAPP, moreItemSkus);
            }
            // A non-null subscription list, even an empty one, also queries owned subscriptions;
            // null skips subscriptions altogether.
            if (moreSubsSkus != null) {
                queryPurchases(service, inventory, ITEM_TYPE_SUBS);
                if (querySkuDetails) {
                    querySkuDetails(service, inventory, ITEM_TYPE_SUBS, moreSubsSkus);
                }
            }
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
        } catch (JSONException e) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
        }
        return inventory;
    }

    /**
     * Fetches owned items of one type page by page: each bundle is checked for code 0 and a data
     * list, each entry is parsed and stored by sku, and the page's continuation token asks for the
     * next page until it comes back null or empty.
     */
    private void queryPurchases(IInAppBillingService service, Inventory inventory, String itemType)
            throws RemoteException, JSONException, IabException {
        String continuationToken = null;
        do {
            Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), itemType, continuationToken);
            int response = owned.getInt(RESPONSE_CODE);
            ArrayList<String> purchaseDataList = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            // The response code is checked before the list, so a failing code is reported even
            // when the list is also missing.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error refreshing inventory (querying owned items).", null);
            }
            if (purchaseDataList == null) {
                throw new IabException(IABHELPER_BAD_RESPONSE, "Bundle returned from getPurchases() lacks the purchase data.", null);
            }
            for (String purchaseData : purchaseDataList) {
                // A JSON error on any entry aborts the whole query, and queryInventory then throws
                // instead of returning the inventory.
                Purchase purchase = new Purchase(itemType, purchaseData);
                inventory.purchases.put(purchase.sku, purchase);
            }
            continuationToken = owned.getString(INAPP_CONTINUATION_TOKEN);
        } while (!TextUtils.isEmpty(continuationToken));
    }

    /**
     * Asks in one call for details of the owned skus of the type plus the extra ones, without
     * duplicates: owned [premium] with extra [premium, monthly] asks for [premium, monthly]. With
     * nothing to ask it returns without calling the service; each detail is stored by its
     * productId.
     */
    private void querySkuDetails(IInAppBillingService service, Inventory inventory, String itemType, List<String> moreSkus)
            throws RemoteException, JSONException, IabException {
        // Copied into a new list so adding extra skus leaves the inventory unchanged.
        ArrayList<String> skus = new ArrayList<>(inventory.getSkusOfType(itemType));
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                if (!skus.contains(sku)) {
                    skus.add(sku);
                }
            }
        }
        if (skus.isEmpty()) {
            return;
        }
        Bundle query = new Bundle();
        query.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, skus);
        Bundle details = service.getSkuDetails(API_VERSION, context.getPackageName(), itemType, query);
        int response = details.getInt(RESPONSE_CODE);
        ArrayList<String> detailsList = details.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            throw new IabException(response, "Error refreshing inventory (querying prices of items).", null);
        }
        if (detailsList == null) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Bundle returned from getSkuDetails() lacks the details list.", null);
        }
        for (String json : detailsList) {
            ProductDetails productDetails = new ProductDetails(itemType, json);
            inventory.skuDetails.put(productDetails.productId, productDetails);
        }
    }

    /**
     * Runs the inventory query on its own thread; the outcome is posted to the caller's looper.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
            QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // Bound to the calling thread's looper so the refresher can post its outcome there;
        // created before busy is set.
        Handler handler = new Handler(Looper.myLooper());
        // Busy stays set after this returns, until endAsyncOperation is called.
        flagStartAsync("the inventory refresh");
        // A new thread runs each query, since queryInventory blocks on the service.
        new Thread(new InventoryRefresher(this, querySkuDetails, moreItemSkus, moreSubsSkus, listener, handler)).start();
    }
}
