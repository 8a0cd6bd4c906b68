package com.milenor.caltaro;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.InAppBillingService;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * Plays Android's part for the store: routes the app's bind of the store's billing service to the
 * store stand-in, as a device routes it to the installed store. Without it Robolectric answers the
 * bind with no binder, and billing setup fails.
 */
public final class StoreHost {
    private StoreHost() {
    }

    public static void install(Application application) {
        // The action and package must match the app's bind intent exactly, or Robolectric does not
        // route it.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // setupService creates the service before its binder is handed out.
        InAppBillingService store = Robolectric.setupService(InAppBillingService.class);
        Shadows.shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", InAppBillingService.class.getName()), store.onBind(bind));
    }
}
