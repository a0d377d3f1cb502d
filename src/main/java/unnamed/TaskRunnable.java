/*
 * Runs one of several fixed actions, chosen by the task id set at construction, on a stored
 * target. Each branch casts the target to the type it expects, so a mismatched id and target fails
 * with ClassCastException. Ids 0 to 6 have their own branches, and any other id runs the billing
 * connection failure branch.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import androidx.viewpager.widget.ViewPager;

public final class TaskRunnable implements Runnable {
    public final int taskId;
    public final Object target;

    public TaskRunnable(int taskId, Object obj) {
        this.taskId = taskId;
        this.target = obj;
    }

    @Override
    public final void run() {
        int i = this.taskId;
        Object obj = this.target;
        switch (i) {
            case 0:
                try {
                    androidx.activity.ComponentActivity.superOnBackPressed((androidx.activity.ComponentActivity) obj);
                } catch (IllegalStateException e) {
                    // Ignores only the back-press failure that happens after the state has been
                    // saved; any other IllegalStateException is thrown again.
                    if (!TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        throw e;
                    }
                }
                return;
            case 1:
                try {
                    ((Runnable) obj).run();
                } catch (Exception e) {
                    // Exceptions from the wrapped runnable are caught here and not thrown again.
                    Log.isLoggable(Graphics.logTag("Executor"), 6);
                }
                return;
            case 2:
                ((ViewPager) obj).setScrollState(0);
                return;
            case 3:
                ((ApiClient) obj).handleConnected();
                return;
            case 4:
                ClientLogger clientLogger2 = ((ApiClient) ((ClientHolder) obj).client).clientLogger;
                clientLogger2.disconnect(clientLogger2.getClass().getName().concat(" disconnecting because it was signed out."));
                return;
            case 5:
                ((ServiceHolder) obj).listener.onResult(new ServiceMessage(4));
                return;
            case 6:
                // This task always fails with a NullPointerException
                throw null;
            default:
                // Sets the client's connection state to 0 and clears its service, then logs
                // CONNECTION_FAILED and reports it to the callback.
                SkuCallback skuCallback = (SkuCallback) obj;
                skuCallback.client.connectionState = 0;
                skuCallback.client.service = null;
                BillingResult billingResult = BillingErrors.CONNECTION_FAILED;
                skuCallback.client.log(ErrorFactory.create(24, 6, billingResult));
                skuCallback.deliverResult(billingResult);
                return;
        }
    }

    /**
     * The owner argument is ignored; this constructor always sets task 6.
     */
    public TaskRunnable(ComponentsOwner owner, Components components) {
        this.taskId = 6;
        this.target = components;
    }
}
