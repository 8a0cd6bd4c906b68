/*
 * Runs on the handler thread after an inventory refresh and updates the premium state. When the
 * refresh succeeded, premium is set from whether the owned purchases include the premium SKU. The
 * flag is then saved to preferences as 1 or 0.
 */
package app.billing;

import app.caltaro.listeners.BillingSetupListener2;

import com.milenor.caltaro.Main;
import com.milenor.caltaro.inappbilling.util.IabHelper;

public class PurchaseChecker implements Runnable {
    public final InventoryRefresher refresher;
    public final BillingResult result;
    public final Inventory inventory;

    public PurchaseChecker(InventoryRefresher refresher, BillingResult result, Inventory inventory) {
        this.refresher = refresher;
        this.result = result;
        this.inventory = inventory;
    }

    @Override
    public void run() {
        IabHelper.QueryInventoryFinishedListener listener = refresher.listener;
        BillingResult result = this.result;
        Inventory inventory = this.inventory;
        // The listener must be a BillingSetupListener2; any other type throws ClassCastException
        // here.
        BillingSetupListener2 billingListener = (BillingSetupListener2)listener;

        // Stops when the main object has no billing helper, leaving the premium state unchanged.
        if(Main.getBillingHelper(billingListener.main) == null) {
            return;
        }

        // A failed result changes nothing.
        if (result.isFailure()) {
        } else if (result.isSuccess()) {
            // does the user have the premium upgrade?
            try {
                // The preference is written after setPremium, so it stores the value just set. Any
                // exception in this block, such as a null inventory, is caught and ignored.
                if (inventory.purchases.containsKey("com.milenor.caltaro.premium")) {
                    Main.setPremium(billingListener.main, true);
                } else {
                    Main.setPremium(billingListener.main, false);
                }
                // Save the premium flag to the preferences.
                Main.getPreferences(billingListener.main).putInt("flag_billing", Main.isPremium(billingListener.main) ? 1 : 0);
            } catch (Exception e) {}
        }
    }
}
