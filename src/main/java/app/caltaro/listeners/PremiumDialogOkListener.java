/*
 * OK button of the premium dialog. It starts the purchase flow for the premium product with 10001
 * as its code, then clears the dialog-showing flag and dismisses the dialog.
 */
package app.caltaro.listeners;

import android.content.DialogInterface;

import com.milenor.caltaro.Main;

public class PremiumDialogOkListener
implements DialogInterface.OnClickListener {
    public final Main main;

    public PremiumDialogOkListener(Main main) {
        this.main = main;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int n2) {
        Main.launchPurchase(this.main, "com.milenor.caltaro.premium", 10001);
        Main.setDialogShowing(this.main, false);
        dialogInterface.dismiss();
    }
}
