/*
 * Handles the end of a purchase. Only a successful result for the premium SKU turns premium on and
 * stores flag_billing as 1 in preferences.
 */
package app.caltaro.listeners;

import com.milenor.caltaro.Main;
import com.milenor.caltaro.inappbilling.util.IabHelper;
import app.billing.BillingResult;
import app.billing.Purchase;

public class PremiumPurchaseListener
implements IabHelper.PurchaseFinishedListener {
    public final Main main;

    public PremiumPurchaseListener(Main main) {
        this.main = main;
    }

    @Override
    public void onPurchaseFinished(BillingResult billingResult, Purchase purchase) {
        // The purchase is read only after success, through short-circuiting; failed results and
        // other SKUs change nothing.
        if (!(!billingResult.isSuccess() || !purchase.sku.equals("com.milenor.caltaro.premium"))) {
            Main.setPremium(this.main, true);
            Main.getPreferences(this.main).putInt("flag_billing", Main.isPremium(this.main) ? 1 : 0);
        }
    }
}
