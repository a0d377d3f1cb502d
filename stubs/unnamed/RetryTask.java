// Stand-in for Play Billing's request-timeout task: reports a timeout to the handler.
package unnamed;

import com.google.android.gms.internal.play_billing.zzai;

public final class RetryTask implements Runnable {
    public final PurchaseResponseHandler handler;
    public final int kind;

    public RetryTask(BillingClientImpl client, PurchaseResponseHandler handler, int kind, boolean retry) {
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 2) {
            handler.onSkuDetailsResponse(BillingErrors.l, null);
        } else {
            handler.onPurchasesUpdated(BillingErrors.l, zzai.j());
        }
    }
}
