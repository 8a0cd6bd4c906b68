/*
 * Dialog button handler that clears Main's dialog-showing flag and then dismisses the dialog, with
 * no other action for the click.
 */
package app.caltaro.listeners;

import android.content.DialogInterface;

import com.milenor.caltaro.Main;

public class DialogCancelListener
implements DialogInterface.OnClickListener {
    public final Main main;

    public DialogCancelListener(Main main) {
        this.main = main;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        Main.setDialogShowing(this.main, false);
        dialogInterface.dismiss();
    }
}
