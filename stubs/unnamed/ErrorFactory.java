// Stand-in for Play Billing's log-record factory.
package unnamed;

import com.google.android.gms.internal.play_billing.l;

public final class ErrorFactory {
    public static l create(int reason, int operation, BillingResult result) {
        return new l();
    }
}
