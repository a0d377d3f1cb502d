/*
 * Dialog fragment that returns a supplied dialog when one is set. Otherwise it builds a blank
 * AlertDialog from the host activity once and reuses it. Cancel events are passed to the optional
 * listener.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public final class ErrorDialogFragment extends DialogFragment {

    public Dialog dialog;
    public DialogInterface.OnCancelListener cancelListener;

    public AlertDialog alertDialog;

    public ErrorDialogFragment() {}

    public final void onCancel(DialogInterface dialogInterface) {
        DialogInterface.OnCancelListener onCancelListener = this.cancelListener;
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialogInterface);
        }
    }

    public final Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = this.dialog;
        if (dialog == null) {
            // This path runs only when no dialog was supplied; it tells the fragment not to show a
            // dialog itself.
            setShowsDialog(false);
            if (this.alertDialog == null) {
                Activity activity = getActivity();
                Graphics.checkNotNull(activity);
                // Built once and cached, so later calls return the same instance.
                this.alertDialog = new AlertDialog.Builder(activity).create();
            }
            dialog = this.alertDialog;
        }
        return dialog;
    }

    /**
     * The int argument is ignored; this behaves like the no-argument constructor.
     */
    public ErrorDialogFragment(int i) {}
}
