// Stand-in for Play Billing's table of fixed results: only a is OK, every other one is an error.
package unnamed;

public final class BillingErrors {
    public static final BillingResult a = new BillingResult(0);
    public static final BillingResult serviceDisconnected = new BillingResult(-1);
    public static final BillingResult CONNECTION_FAILED = new BillingResult(-1);
    public static final BillingResult l = new BillingResult(-3);
    public static final BillingResult m = new BillingResult(-2);
    public static final BillingResult n = new BillingResult(-2);
    public static final BillingResult o = new BillingResult(-2);
    public static final BillingResult p = new BillingResult(-2);
    public static final BillingResult f = new BillingResult(5);
    public static final BillingResult g = new BillingResult(5);
    public static final BillingResult r = new BillingResult(5);
    public static final BillingResult emptySkuType = new BillingResult(5);

    // The result of a store reply with the given code.
    public static BillingResult a(int responseCode, String debugMessage) {
        // Drops debugMessage, which Play Billing's results carry alongside the code.
        return new BillingResult(responseCode);
    }
}
