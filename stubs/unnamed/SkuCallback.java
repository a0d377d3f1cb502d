// Stand-in for Play Billing's connection callback, which hands the set-up result to the listener.
package unnamed;

public final class SkuCallback {
    public final BillingClientImpl client;
    public final PurchaseResponseHandler listener;

    public SkuCallback(BillingClientImpl client, PurchaseResponseHandler listener) {
        this.client = client;
        this.listener = listener;
    }

    public void deliverResult(BillingResult result) {
        listener.queryPurchases(result);
    }
}
