/*
 * A Runnable that queries inventory through the helper, ends the helper's async operation, and
 * then posts a PurchaseChecker carrying the result and inventory to the given Handler. The
 * follow-up work therefore runs on the handler's thread, not on the thread that ran this query.
 */
package app.billing;

import android.os.Handler;

import com.milenor.caltaro.inappbilling.util.IabException;
import com.milenor.caltaro.inappbilling.util.IabHelper;

import java.util.List;

public class InventoryRefresher implements Runnable {
    public final IabHelper helper;
    public final boolean querySkuDetails;
    public final List moreSkus;
    public final List moreItemSkus;
    public final IabHelper.QueryInventoryFinishedListener listener;
    public final Handler handler;

    public InventoryRefresher(IabHelper helper, boolean querySkuDetails, List moreSkus, List moreItemSkus, IabHelper.QueryInventoryFinishedListener listener, Handler handler) {
        this.helper = helper;
        this.querySkuDetails = querySkuDetails;
        this.moreSkus = moreSkus;
        this.moreItemSkus = moreItemSkus;
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Starts as success with code 0; a thrown IabException replaces it with the exception's
        // result and leaves inventory null.
        BillingResult result = new BillingResult(0, "Inventory refresh successful.");
        Inventory inventory = null;
        try {
            inventory = this.helper.queryInventory(querySkuDetails, moreSkus, moreItemSkus);
        } catch (IabException e) {
            result = e.getResult();
        }

        // Runs whether the query succeeded or failed, so the async operation is always ended
        // before any callback is posted.
        this.helper.endAsyncOperation();

        // Nothing is posted once the helper is disposed, or when no listener was given.
        if (!this.helper.disposed && listener != null) {
            this.handler.post(new PurchaseChecker(this, result, inventory));
        }
    }
}
