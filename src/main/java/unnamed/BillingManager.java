/*
 * Holds the billing connection state for the game. The constructor fills skuList with donation_0
 * to donation_5. connect must then be called to build the client, which reports back to this
 * object, and a PurchaseResponseHandler finishes the set-up asynchronously. handlePurchase is the
 * path by which an owned purchase reaches GameSettings.donationSelected.
 */
package unnamed;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The game's wrapper around the billing client: it connects the client with itself as the
 * purchases listener, lists the donation products and records the owned ones in GameSettings.
 */
public final class BillingManager {
    public final Activity activity;
    /**
     * Set to true as soon as connect starts, before the client reports whether set-up succeeded;
     * billingReady records success.
     */
    public boolean connected;
    // Set by PurchaseResponseHandler once the client's set-up succeeded.
    public boolean billingReady;
    public BillingClientImpl billingClient;
    // productId -> details, filled by PurchaseResponseHandler.onSkuDetailsResponse.
    public final HashMap<String, SkuDetails> skuDetails = new HashMap<>();
    // One-off products, for the owned-purchases query and the details query.
    public final String productType = "inapp";
    public final String skuType = "inapp";
    public final ArrayList<String> skuList = new ArrayList<>();

    public BillingManager(Activity activity) {
        this.activity = activity;
        // These six ids must match the loop bound and the name pattern in handlePurchase.
        for (int i = 0; i < 6; i++) {
            skuList.add("donation_" + i);
        }
    }

    public void connect() {
        billingClient = new BillingClientImpl(activity, this);
        connected = true;
        billingClient.startConnection(new PurchaseResponseHandler(this));
    }

    // An owned donation_<i> marks package i as paid.
    public void handlePurchase(Purchase purchase) {
        for (int i = 0; i < 6; i++) {
            // A product id outside donation_0 to donation_5 changes nothing, and a repeated
            // purchase sets the same flag again.
            if (purchase.productId.equals("donation_" + i)) {
                GameSettings.donationSelected[i] = 1;
            }
        }
    }
}
