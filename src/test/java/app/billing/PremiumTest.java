/*
 * Robolectric tests of the billing path against the test billing service, whose ownership a static
 * call sets. The first test goes from setup through a purchase that ends unpaid to a restart that
 * finds the item owned and unlocks the manual scan. The others check BillingResult's success rule
 * and message text, and Inventory's listing of skus by type. The shared ownership is reset after
 * each test.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.android.vending.billing.InAppBillingService;
import com.android.vending.billing.PurchaseActivity;
import com.milenor.caltaro.HeartrateService;
import com.milenor.caltaro.Host;
import com.milenor.caltaro.Main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    private static final String PREMIUM = "com.milenor.caltaro.premium";

    @After
    public void notOwned() {
        // Ownership is static, so it is turned off after each test to keep the owned item from
        // reaching later tests.
        InAppBillingService.setOwned(PREMIUM, false);
    }

    // job 8: setup and query at start, the dialog's purchase ends unpaid; an owned item unlocks the manual scan
    @Test
    public void premiumUnlocksManualScanOnlyWhenOwned() throws Exception {
        Host host = Host.start();
        host.findAndConnect(Host.band("MI Band 2", "C8:0F:10:32:A4:01"));
        host.waitForInit();
        // Init done means setup succeeded and the start-up query has finished, leaving busy clear
        // and premium off.
        assertTrue(host.main.iabHelper.isSetupDone());
        assertFalse(host.main.iabHelper.busy);
        assertFalse(Main.isPremium(host.main));

        // without premium the long press offers the upgrade; the store's purchase screen takes no payment
        Main.getThirdPage(host.main).chart.performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.idle(0);
        ShadowActivity.IntentSenderRequest request = shadowOf(host.main).getLastIntentSenderRequest();
        // 10001 is the request code the long press launches the purchase with;
        // handleActivityResult only takes results carrying it.
        assertEquals(10001, request.requestCode);
        Intent buy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The buy intent runs as the store's purchase activity, and its result code and data go
        // back to Main as the activity result.
        Activity store = Robolectric.buildActivity(PurchaseActivity.class, buy).setup().get();
        shadowOf(host.main).receiveResult(buy, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        host.idle(0);
        assertFalse(Main.isPremium(host.main));
        assertFalse(host.main.iabHelper.busy);
        // flag_billing 0 stores that premium is off; the default of -1 would show the key was
        // never written.
        assertEquals(0, Main.getPreferences(host.main).getInt("flag_billing", -1));

        // owned: the query of the next start turns premium on, and the long press scans
        InAppBillingService.setOwned(PREMIUM, true);
        host.band().notifyHeartRate(70);
        host.idle(0);
        assertFalse(HeartrateService.isScanning(host.service));
        // Counts scans now so the later long press can be shown to start exactly one more.
        int scans = host.band().heartRateScans;
        // A new Main repeats setup and the inventory query, which now finds the owned item.
        host.main = Robolectric.buildActivity(Main.class).setup().get();
        // The query runs on its own thread, so this polls up to 500 times at 10 ms, about 5
        // seconds, idling the main looper so the posted result can apply.
        for (int i = 0; i < 500 && !Main.isPremium(host.main); i++) {
            Thread.sleep(10);
            host.idle(0);
        }
        assertTrue(Main.isPremium(host.main));
        assertEquals(1, Main.getPreferences(host.main).getInt("flag_billing", -1));
        Main.getThirdPage(host.main).chart.performLongClick();
        host.idle(0);
        assertEquals(scans + 1, host.band().heartRateScans);
        assertTrue(HeartrateService.isScanning(host.service));
    }

    // only code 0 succeeds; a message keeps its text and adds the code's description
    @Test
    public void billingResultSucceedsOnlyOnZero() {
        assertTrue(new BillingResult(0, "Setup successful.").isSuccess());
        for (int code : new int[] {1, 7, -1, -1005}) {
            assertTrue(new BillingResult(code, "x").isFailure());
        }
        assertEquals("Setup successful. (response: 0:OK)", new BillingResult(0, "Setup successful.").message);
        // A null, blank or empty message leaves only the description: -1004 maps to helper message
        // index 3, and 99 fits neither table.
        assertEquals("7:Item already owned", new BillingResult(7, null).message);
        assertEquals("-1004:User cancelled", new BillingResult(-1004, " ").message);
        assertEquals("99:Unknown", new BillingResult(99, "").message);
    }

    // only the purchases of the asked type, none for a type without purchases
    @Test
    public void inventoryListsSkusOfOneType() throws Exception {
        Inventory inventory = new Inventory();
        inventory.purchases.put(PREMIUM, new Purchase("inapp", "{\"productId\":\"" + PREMIUM + "\"}"));
        inventory.purchases.put("monthly", new Purchase("subs", "{\"productId\":\"monthly\"}"));
        assertEquals(Collections.singletonList(PREMIUM), inventory.getSkusOfType("inapp"));
        assertEquals(Arrays.asList("monthly"), inventory.getSkusOfType("subs"));
        assertTrue(inventory.getSkusOfType("other").isEmpty());
    }
}
