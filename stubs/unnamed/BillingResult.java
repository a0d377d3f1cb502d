// Stand-in for Play Billing's BillingResult: the response code of one request (0 = OK).
package unnamed;

public final class BillingResult {
    public final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }
}
