// Stand-in for Play Billing's product-details query: the store knows no products.
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class PurchaseHistoryTask implements Callable {
    public final PurchaseResponseHandler handler;

    public PurchaseHistoryTask(BillingClientImpl client, String skuType, ArrayList skuList, PurchaseResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public Object call() {
        handler.onSkuDetailsResponse(BillingErrors.a, new ArrayList());
        return null;
    }
}
