/*
 * Handles billing-client results for a BillingManager. On a successful connection it starts a
 * purchase-history query, hands each updated purchase to the manager, and stores returned product
 * details, updating the GameSettings donation price and currency tables. A failed query is
 * reported through onSkuDetailsResponse with a null list. All three handlers skip their work when
 * the response code is non-zero.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class PurchaseResponseHandler {

    public final BillingManager billingManager;

    public PurchaseResponseHandler(BillingManager billingManager) {
        this.billingManager = billingManager;
    }

    public void queryPurchases(BillingResult billingResult) {
        // First argument to ErrorFactory.create. It stays 2 when the client is not ready, becomes
        // 49 for an empty SKU type, and becomes 25 when executeAsync returns null.
        int i = 2;
        if (billingResult.responseCode == 0) {
            BillingManager manager = this.billingManager;
            manager.getClass();
            manager.billingReady = true;
            // Copied, so the query works on a snapshot of manager.skuList.
            ArrayList skuList = new ArrayList((ArrayList) manager.skuList);
            String skuType = (String) manager.skuType;
            // A null type throws here, while an empty string falls through to the emptySkuType
            // error below.
            if (skuType == null) {
                throw new IllegalArgumentException("SKU type must be set");
            }
            BillingClientImpl client = (BillingClientImpl) manager.billingClient;
            PurchaseResponseHandler handler = new PurchaseResponseHandler(manager);
            BillingResult result;
            if (!client.isReady()) {
                result = BillingErrors.serviceDisconnected;
            } else if (TextUtils.isEmpty(skuType)) {
                int flag = com.google.android.gms.internal.play_billing.b.a;
                Log.isLoggable("BillingClient", 5);
                result = BillingErrors.emptySkuType;
                i = 49;
            } else {
                // A non-null result from executeAsync ends the method without logging. Both the
                // history task and the RetryTask carry the new handler.
                if (client.executeAsync(new PurchaseHistoryTask(client, skuType, skuList, handler), 30000L, new RetryTask(client, handler, 2, false), client.getCallbackHandler()) != null) {
                    return;
                }
                result = client.getConnectionError();
                i = 25;
            }
            // Each failure branch logs once and then reports the result with a null list, which
            // onSkuDetailsResponse treats as nothing to store.
            client.log(ErrorFactory.create(i, 8, result));
            handler.onSkuDetailsResponse(result, null);
        }
    }

    public void onPurchasesUpdated(BillingResult billingResult, List list) {
        if (billingResult.responseCode == 0) {
            BillingManager manager = this.billingManager;
            manager.getClass();
            // Each element is cast to Purchase and passed to handlePurchase in list order.
            for (Purchase purchase : (List<Purchase>) list) {
                manager.handlePurchase(purchase);
            }
            manager.getClass();
        }
    }

    public void onSkuDetailsResponse(BillingResult billingResult, ArrayList arrayList) {
        if (billingResult.responseCode == 0 && arrayList != null) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                SkuDetails skuDetails = (SkuDetails) it.next();
                ((HashMap) this.billingManager.skuDetails).put(skuDetails.b.optString("productId"), skuDetails);
                String productId = skuDetails.b.optString("productId");
                if (productId != null) {
                    // Only ids donation_0 through donation_5 touch the price tables, at the
                    // matching index.
                    for (int i = 0; i < 6; i++) {
                        if (productId.equals("donation_" + i)) {
                            float f = GameSettings.donationPrices[i];
                            String optString = skuDetails.b.optString("price");
                            // Parses with the default locale first, then Locale.US. parse reads a
                            // leading number, so a price such as $0.99 fails both and the existing
                            // table price is kept. The currency code is stored either way.
                            try {
                                f = NumberFormat.getInstance(Locale.getDefault()).parse(optString).floatValue();
                            } catch (ParseException e) {
                                try {
                                    f = NumberFormat.getInstance(Locale.US).parse(optString).floatValue();
                                } catch (ParseException ignored) {
                                }
                            }
                            GameSettings.donationPrices[i] = f;
                            GameSettings.donationCurrencies[i] = skuDetails.b.optString("price_currency_code");
                        }
                    }
                }
            }
        }
        this.billingManager.getClass();
    }
}
