/*
 * Reacts to the end of in-app billing setup. On failure, or with no helper, it sets
 * main.hasInappbilling and stops. Otherwise it registers a PurchaseReceiver for purchase-update
 * broadcasts and asks the helper for an inventory query that includes the premium SKU, with
 * results going to main.inventoryListener.
 */
package app.caltaro.listeners;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.milenor.caltaro.Main;
import com.milenor.caltaro.inappbilling.util.IabHelper;

import java.util.ArrayList;

import app.billing.BillingResult;
import app.billing.PurchaseReceiver;

public class BillingSetupListener implements IabHelper.SetupFinishedListener
{
	public final Main main;

	public BillingSetupListener(Main main)
	{
		this.main = main;
	}

	@Override
	public void onSetupFinished(BillingResult result)
	{
		// Both early returns skip the inventory query below, so the query runs only after the
		// receiver is registered.
		if (!result.isSuccess())
		{
			main.hasInappbilling = true;
			return;
		}
		else
		{
			if (main.iabHelper == null)
			{
				main.hasInappbilling = true;
				return;
			}
			else
			{
				main.qh_purchase = new PurchaseReceiver(main);
				IntentFilter broadcastFilter = new IntentFilter(
						"com.android.vending.billing.PURCHASES_UPDATED");
				// The receiver is registered only after a successful setup with a helper present.
				// From Android 13 it must be exported: the broadcast comes from the store.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
				{
					main.registerReceiver(main.qh_purchase, broadcastFilter, Context.RECEIVER_EXPORTED);
				}
				else
				{
					main.registerReceiver(
							main.qh_purchase,
							broadcastFilter);
				}
			}
		}
		ArrayList<String> additionalSkuList = new ArrayList<>();
		additionalSkuList.add("com.milenor.caltaro.premium");
		try
		{
			// While setup is unfinished or the helper reports busy, the query is skipped with no
			// error and no flag change.
			if (main.iabHelper.isSetupDone()
					&& !main.iabHelper.busy)
			{
				main.iabHelper.queryInventoryAsync(true, additionalSkuList, null,
						main.inventoryListener);
			}
		}
		catch (IabHelper.IabAsyncInProgressException e)
		{
			// If an async operation is already running, main.hasInappbilling is also set to true.
			main.hasInappbilling = true;
			e.printStackTrace();
		}
	}
}
