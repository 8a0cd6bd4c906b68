/*
 * Keeps a reference to the Main activity for inventory-query results from the in-app billing
 * helper.
 */
package app.caltaro.listeners;

import com.milenor.caltaro.Main;
import com.milenor.caltaro.inappbilling.util.IabHelper;

public class BillingSetupListener2
implements IabHelper.QueryInventoryFinishedListener {
    public final Main main;

    public BillingSetupListener2(Main main) {
        this.main = main;
    }
}
