// Stand-in for the Play Billing client: never connects, so it is not ready, knows no products and owns nothing.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.play_billing.zzai;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class BillingClientImpl {
    public final Context context;
    // Holds the purchases-updated listener in c.
    public final Listeners d = new Listeners();
    public final Handler c = new Handler(Looper.getMainLooper());
    public BillingService service;
    // 2 = connected; the stand-in stays at 0 unless a test sets it.
    public int connectionState;
    // Supported features; the stand-in supports none.
    public boolean i, k, l, n, o, p_2, q, u;
    public String b_2;
    // Product ids a test has marked as owned.
    final ArrayList<String> owned = new ArrayList<>();

    public BillingClientImpl(Context context, Object purchasesListener) {
        this.context = context;
        d.c = purchasesListener;
    }

    // Tests only: the client becomes ready and reports these products as owned.
    public void setOwnedForTest(String... productIds) {
        connectionState = 2;
        owned.addAll(Arrays.asList(productIds));
    }

    public boolean isReady() {
        return connectionState == 2;
    }

    // Reports the end of the connection set-up to the listener.
    public void startConnection(PurchaseResponseHandler listener) {
        // Answers at once on the calling thread, where the real client binds the billing service
        // and answers later.
        listener.queryPurchases(isReady() ? BillingErrors.a : BillingErrors.serviceDisconnected);
    }

    public Handler getCallbackHandler() {
        return c;
    }

    public BillingResult getConnectionError() {
        return BillingErrors.serviceDisconnected;
    }

    // Runs the task at once on the calling thread, so it never times out.
    public Future executeAsync(Callable task, long timeoutMillis, Runnable onTimeout, Handler handler) {
        FutureTask future = new FutureTask(task);
        future.run();
        return future;
    }

    public void log(com.google.android.gms.internal.play_billing.l entry) {
    }

    // Hands a purchase-flow result to the purchases-updated listener.
    public void c(BillingResult result) {
        new PurchaseResponseHandler((BillingManager) d.c).onPurchasesUpdated(result, zzai.j());
    }

    public static final class Listeners {
        public Object c;
    }
}
