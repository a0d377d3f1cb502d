// Stand-in for Play Billing's store requests: kind 0 queries owned purchases, kind 1 asks for a buy intent.
package unnamed;

import android.os.Bundle;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class kc implements Callable {
    public final BillingClientImpl client;
    public final Object target;
    public final int kind;

    public kc(BillingClientImpl client, String product, Object target, int kind) {
        this.client = client;
        this.target = target;
        this.kind = kind;
    }

    @Override
    public Object call() {
        if (kind == 0) {
            ArrayList<Purchase> purchases = new ArrayList<>();
            for (String productId : client.owned) {
                purchases.add(new Purchase(productId));
            }
            ((PurchaseResponseHandler) target).onPurchasesUpdated(BillingErrors.a, purchases);
            return null;
        }
        // No buy intent: billing unavailable (3).
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", 3);
        return reply;
    }
}
