/*
 * A click listener that runs the subclass's performAction. It ignores an ActivityNotFoundException
 * from that action and dismisses the dialog in every case.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.os.Build;

public abstract class SafeDialogClickListener implements DialogInterface.OnClickListener {

    public final void onClick(DialogInterface dialog, int which) {
        try {
            performAction();
        }
        catch (ActivityNotFoundException e) {
            if (Build.FINGERPRINT.contains("generic")) {

            }
        }
        finally {
            dialog.dismiss();
        }
    }

    /**
     * Runs on the click thread before the dialog is dismissed.
     */
    public abstract void performAction();
}
