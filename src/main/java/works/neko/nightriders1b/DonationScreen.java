/*
 * Drives a donation menu. selectDonation turns a chosen row into one of three actions: a Play
 * Billing purchase, a query of owned purchases, or a return to the home menu. The donation total
 * is then recomputed and the labels redrawn. A purchase passes a chain of capability checks on the
 * billing client; each failure is logged with ErrorFactory.create and handed to the client's c
 * method, and success starts ProxyBillingActivity with the returned BUY_INTENT.
 * updateTotalDonations and refreshDonationViews share the static GameSettings fields, and
 * updateState acts on donationStep each time it is called, releasing resources at END.
 */
package works.neko.nightriders1b;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.internal.play_billing.zzai;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

import unnamed.BillingManager;
import unnamed.BillingResult;
import unnamed.Sounds;
import unnamed.BinaryReader;
import unnamed.RemoteBundleCall;
import unnamed.DonationBanner;
import unnamed.kc;
import unnamed.GameSettings;
import unnamed.GameModel;
import unnamed.BillingClientImpl;
import unnamed.ArgumentMessages;
import unnamed.RetryTask;
import unnamed.ErrorFactory;
import unnamed.w1;
import unnamed.BillingFlowParams;
import unnamed.BillingErrors;
import unnamed.PurchaseResponseHandler;

// Donation screen: handles selections, purchases through Google Play Billing and the donation labels
public final class DonationScreen {

   // Android's permanent storage interface
   public SharedPreferences.Editor prefsEditor;

   // Used for Play service stuff
   public BillingManager billingManager;

   // Graphics info
   public ScrollingItemList screen;
   /**
    * Reset and restarted by updateState on each call made while donationStep is FADE_OUT.
    */
   public Fader fadeAnimator;

   // Game's visual HUD
   public InfoBox hud;

   // Tracks the current state
   public GameModel state;
   /**
    * selectDonation and updateState only ever write pendingDonationStep, and only ever read
    * donationStep.
    */
   public STEP step;
   public STEP lastStep;
   public STEP_DONATION pendingDonationStep;
   public STEP_DONATION donationStep;

   public int counterA;
   public int counterB;
   public int counterC;
   public int counterD;

   // For looking up in-game text
   public BinaryReader stringLookup;

   // This method is called when the user has selected an item from the screen
   public final boolean selectDonation(Context context, int index) {

      // Selection feedback
      Sounds.play(Sounds.clickSound);

      // Mark as selected
      screen.selected = index;

      // Selected a donation package
      final boolean selectedDonation = (index >= 0) && (index < 6);
      // Rows 0 to 5 are donation packages, 6 queries owned purchases and 7 goes back. Any other
      // index returns false, but the click sound has already played and screen.selected already
      // holds the index.
      if (selectedDonation) {

         // But not the free package
         final boolean unlockedPackage = (index > 0);
         // Index 0 never enters the purchase block. It still reaches the unlock check further
         // down, so it becomes the current donation whenever its price is at most the stored
         // total.
         if (unlockedPackage) {

            // Check if the donation has been processed
            final boolean donationSuccessful = GameSettings.totalDonations >= GameSettings.donationPrices[index];

            // But hasn't been processed
            if (!donationSuccessful) {

               // Look up the package's product details
               BillingManager manager = billingManager;
               // The same prefixed key is used by refreshDonationViews to look up the package's
               // display string and its unlocked drawable, so product ids, strings and drawables
               // must share one naming scheme.
               String productId = ArgumentMessages.prefixedKey(index, "donation_");
               // connect is called, but the lookup below runs straight after it. If the map has no
               // entry for productId, skuDetails is null and the whole purchase block is skipped;
               // updateTotalDonations still runs afterwards.
               if (!manager.connected) {
                  manager.connect();
               }
               // HashMap.get returns null for an unknown key, and that null case is handled by the
               // check just below.
               SkuDetails skuDetails = (SkuDetails) ((HashMap) manager.skuDetails).get(productId);

               // Launch the Play billing flow for this package; failures are reported through the client
               purchaseFlow:
               {
                  if (skuDetails != null) {

                     // Validate the purchase parameters
                     ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();
                     // The list holds just this one skuDetails, so hasDetails is true. The checks
                     // for more than one entry only apply if more entries are added to the list.
                     skuDetailsList.add(skuDetails);
                     boolean hasDetails = !skuDetailsList.isEmpty();
                     if (!hasDetails) {
                        throw new IllegalArgumentException("Details of the products must be provided.");
                     }
                     if (skuDetailsList.contains(null)) {
                        throw new IllegalArgumentException("SKU cannot be null.");
                     }
                     if (skuDetailsList.size() > 1) {
                        SkuDetails referenceDetails = skuDetailsList.get(0);
                        String referenceType = referenceDetails.a();
                        int typeCount = skuDetailsList.size();
                        for (int position = 0; position < typeCount; position++) {
                           SkuDetails otherDetails = skuDetailsList.get(position);
                           // The same-a() rule is waived when either value is "play_pass_subs".
                           // For example, "inapp" against "subs" throws, while "inapp" against
                           // "play_pass_subs" passes.
                           if (!referenceType.equals("play_pass_subs") && !otherDetails.a().equals("play_pass_subs")
                                 && !referenceType.equals(otherDetails.a())) {
                              throw new IllegalArgumentException("SKUs should have the same type.");
                           }
                        }
                        // optString returns an empty string when "packageName" is absent, so two
                        // entries that both lack the key compare as equal.
                        String referencePackage = referenceDetails.b.optString("packageName");
                        int packageCount = skuDetailsList.size();
                        for (int position = 0; position < packageCount; position++) {
                           SkuDetails otherDetails = skuDetailsList.get(position);
                           if (!referenceType.equals("play_pass_subs") && !otherDetails.a().equals("play_pass_subs")
                                 && !referencePackage.equals(otherDetails.b.optString("packageName"))) {
                              throw new IllegalArgumentException("All SKUs must have the same package name.");
                           }
                        }
                     }

                     // Assemble the billing flow parameters
                     BillingFlowParams flowParams = new BillingFlowParams();
                     // True whenever the first entry's JSON has a non-empty "packageName". The
                     // capability check further down reads this flag.
                     flowParams.a = hasDetails && !skuDetailsList.get(0).b.optString("packageName").isEmpty();
                     flowParams.b = null;
                     flowParams.c = null;
                     // TextUtils.isEmpty(null) is true, so hasOldSku and hasExternalTransactionId
                     // are both false here and the combined check passes.
                     boolean hasOldSku = !(TextUtils.isEmpty(null) && TextUtils.isEmpty(null));
                     boolean hasExternalTransactionId = !TextUtils.isEmpty(null);
                     if (hasOldSku && hasExternalTransactionId) {
                        throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                     }
                     // Later steps read this object's fields. a becomes "prorationMode" (0 means
                     // the key is omitted), b becomes "oldSkuPurchaseToken" and c becomes
                     // "originalExternalTransactionId". All three are left empty here.
                     w1 updateParams = new w1();
                     updateParams.b = null;
                     updateParams.a = 0;
                     updateParams.c = null;
                     flowParams.d = updateParams;
                     flowParams.f = new ArrayList<>(skuDetailsList);
                     flowParams.g = false;
                     // Read back below as productParams. Whether it is empty decides the q check
                     // and whether apiVersion can be 17.
                     flowParams.e = zzai.j();

                     // Start the flow through the billing client
                     BillingClientImpl billingClient = (BillingClientImpl) manager.billingClient;
                     // Used for three things: reading the PROXY_PACKAGE extra, building the buy
                     // intent, and starting ProxyBillingActivity.
                     Activity activity = (Activity) manager.activity;
                     // When d or its c is missing, only log is called, with code 12 and
                     // BillingErrors.r. Unlike the other failure paths, c receives no result here.
                     if (billingClient.d != null && (BillingManager) billingClient.d.c != null) {
                        BillingResult failure;
                        com.google.android.gms.internal.play_billing.l logEntry;
                        // A client that is not ready ends the flow at once with code 2. No request
                        // is built.
                        if (!billingClient.isReady()) {
                           failure = BillingErrors.serviceDisconnected;
                           logEntry = ErrorFactory.create(2, 2, failure);
                           billingClient.log(logEntry);
                           billingClient.c(failure);
                        } else {
                           ArrayList<SkuDetails> flowSkuDetails = new ArrayList<>();
                           flowSkuDetails.addAll(flowParams.f);
                           zzai productParams = flowParams.e;
                           Iterator<SkuDetails> detailsIterator = flowSkuDetails.iterator();
                           SkuDetails firstDetails = detailsIterator.hasNext() ? detailsIterator.next() : null;
                           Iterator productIterator = productParams.iterator();
                           ArgumentMessages.checkCast(productIterator.hasNext() ? productIterator.next() : null);
                           // sku and skuType come from the first entry only, and both request
                           // types below receive them.
                           String sku = firstDetails.b.optString("productId");
                           String skuType = firstDetails.a();
                           // Products of type "subs" need billingClient.i. Without it the flow
                           // ends with BillingErrors.m and code 9.
                           if (!skuType.equals("subs") || billingClient.i) {
                              BillingResult result;
                              int errorCode;
                              // If any of these options is set while k is false, the flow ends
                              // with BillingErrors.g and code 18. flowParams.a is true whenever the product
                              // has a package name, so k decides this case.
                              if ((flowParams.b != null || flowParams.c != null || (String) flowParams.d.c != null
                                    || flowParams.d.a != 0 || flowParams.a || flowParams.g) && !billingClient.k) {
                                 int logLevel = com.google.android.gms.internal.play_billing.b.a;
                                 Log.isLoggable("BillingClient", 5);
                                 result = BillingErrors.g;
                                 errorCode = 18;
                                 billingClient.log(ErrorFactory.create(errorCode, 2, result));
                                 billingClient.c(result);
                              } else {
                                 flowFailed:
                                 {
                                    int unsupportedCode;
                                    // A request for more than one product needs p_2. Without it
                                    // the result is BillingErrors.n with code 19.
                                    if (flowSkuDetails.size() > 1 && !billingClient.p_2) {
                                       int logLevel = com.google.android.gms.internal.play_billing.b.a;
                                       Log.isLoggable("BillingClient", 5);
                                       result = BillingErrors.n;
                                       unsupportedCode = 19;
                                    } else {
                                       // A non-empty productParams needs q. Without it the result
                                       // is BillingErrors.p with code 20.
                                       if (productParams.isEmpty() || billingClient.q) {
                                          Future future;
                                          int failureCode;
                                          // k selects the RemoteBundleCall request, which sends the parameter
                                          // bundle and logs 78 on failure. Otherwise the kc
                                          // request is used, with no bundle, and logs 80.
                                          if (billingClient.k) {

                                             // Build the purchase request
                                             boolean pendingPurchasesEnabled = billingClient.l;
                                             boolean alternativeBillingEnabled = billingClient.u;
                                             String libraryVersion = billingClient.b_2;
                                             Bundle params = new Bundle();
                                             // The version string is always put, even when every
                                             // optional key below is left out.
                                             params.putString("playBillingLibraryVersion", libraryVersion);
                                             int prorationMode = flowParams.d.a;
                                             // prorationMode was set to 0 above, so with the
                                             // current parameters this key is not sent.
                                             if (prorationMode != 0) {
                                                params.putInt("prorationMode", prorationMode);
                                             }
                                             if (!TextUtils.isEmpty(flowParams.b)) {
                                                params.putString("accountId", flowParams.b);
                                             }
                                             if (!TextUtils.isEmpty(flowParams.c)) {
                                                params.putString("obfuscatedProfileId", flowParams.c);
                                             }
                                             if (flowParams.g) {
                                                params.putBoolean("isOfferPersonalizedByDeveloper", true);
                                             }
                                             // TextUtils.isEmpty(null) is true, so this put is
                                             // skipped, and so are the other puts below that test
                                             // null.
                                             if (!TextUtils.isEmpty(null)) {
                                                params.putStringArrayList("skusToReplace",
                                                      new ArrayList<>(Arrays.asList(new String[]{null})));
                                             }
                                             if (!TextUtils.isEmpty((String) flowParams.d.b)) {
                                                params.putString("oldSkuPurchaseToken", (String) flowParams.d.b);
                                             }
                                             if (!TextUtils.isEmpty(null)) {
                                                params.putString("oldSkuPurchaseId", null);
                                             }
                                             if (!TextUtils.isEmpty((String) flowParams.d.c)) {
                                                params.putString("originalExternalTransactionId",
                                                      (String) flowParams.d.c);
                                             }
                                             if (!TextUtils.isEmpty(null)) {
                                                params.putString("paymentsPurchaseParams", null);
                                             }
                                             if (pendingPurchasesEnabled) {
                                                params.putBoolean("enablePendingPurchases", true);
                                             }
                                             if (alternativeBillingEnabled) {
                                                params.putBoolean("enableAlternativeBilling", true);
                                             }
                                             List productDetailsParams;
                                             if (!flowSkuDetails.isEmpty()) {
                                                ArrayList<String> detailsTokens = new ArrayList<>();
                                                ArrayList<String> offerIdTokens = new ArrayList<>();
                                                ArrayList<String> offerIds = new ArrayList<>();
                                                ArrayList<Integer> offerTypes = new ArrayList<>();
                                                ArrayList<String> serializedDocids = new ArrayList<>();
                                                boolean hasOfferIdTokens = false;
                                                boolean hasOfferIds = false;
                                                boolean hasOfferTypes = false;
                                                boolean hasSerializedDocids = false;
                                                // The offer lists are filled in parallel, one
                                                // element per entry even when the value is empty, so
                                                // their positions line up. For example, offer ids ""
                                                // and "x" give SKU_OFFER_ID_LIST ["", "x"]. Each
                                                // list is only sent if its has flag shows at least
                                                // one non-empty value. skuDetailsTokens is
                                                // different: it only collects non-empty tokens.
                                                for (SkuDetails detailsEntry : flowSkuDetails) {
                                                   if (!detailsEntry.b.optString("skuDetailsToken").isEmpty()) {
                                                      detailsTokens.add(detailsEntry.b.optString("skuDetailsToken"));
                                                   }
                                                   JSONObject json = detailsEntry.b;
                                                   String offerIdToken = json.optString("offerIdToken");
                                                   // Falls back to the "offer_id_token" key when
                                                   // "offerIdToken" is missing or empty.
                                                   if (offerIdToken.isEmpty()) {
                                                      offerIdToken = json.optString("offer_id_token");
                                                   }
                                                   String offerId = detailsEntry.b.optString("offer_id");
                                                   int offerType = detailsEntry.b.optInt("offer_type");
                                                   String serializedDocid = detailsEntry.b.optString("serializedDocid");
                                                   offerIdTokens.add(offerIdToken);
                                                   hasOfferIdTokens |= !TextUtils.isEmpty(offerIdToken);
                                                   offerIds.add(offerId);
                                                   hasOfferIds |= !TextUtils.isEmpty(offerId);
                                                   offerTypes.add(Integer.valueOf(offerType));
                                                   // optInt returns 0 for a missing key, so an offer
                                                   // type of 0 counts as absent when deciding whether
                                                   // to send the type list.
                                                   hasOfferTypes |= offerType != 0;
                                                   hasSerializedDocids |= !TextUtils.isEmpty(serializedDocid);
                                                   serializedDocids.add(serializedDocid);
                                                }
                                                // productDetailsParams is the same zzai.j() value.
                                                // It is used again below when choosing apiVersion.
                                                productDetailsParams = productParams;
                                                if (!detailsTokens.isEmpty()) {
                                                   params.putStringArrayList("skuDetailsTokens", detailsTokens);
                                                }
                                                if (hasOfferIdTokens) {
                                                   params.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                                }
                                                if (hasOfferIds) {
                                                   params.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                                                }
                                                if (hasOfferTypes) {
                                                   params.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                                                }
                                                if (hasSerializedDocids) {
                                                   params.putStringArrayList("SKU_SERIALIZED_DOCID_LIST",
                                                         serializedDocids);
                                                }
                                                // The first entry is already sent as sku. Only the
                                                // entries after it go into additionalSkus, so three
                                                // entries would give two additional SKUs and two
                                                // types, in the same order.
                                                if (flowSkuDetails.size() > 1) {
                                                   ArrayList<String> additionalSkus = new ArrayList<>(flowSkuDetails.size()
                                                         - 1);
                                                   ArrayList<String> additionalSkuTypes = new ArrayList<>(flowSkuDetails.size()
                                                         - 1);
                                                   for (int position = 1; position < flowSkuDetails.size(); position++) {
                                                      additionalSkus.add(flowSkuDetails.get(position).b
                                                            .optString("productId"));
                                                      additionalSkuTypes.add(flowSkuDetails.get(position).a());
                                                   }
                                                   params.putStringArrayList("additionalSkus", additionalSkus);
                                                   params.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                                }
                                             } else {
                                                productDetailsParams = productParams;
                                                ArrayList<String> additionalSkus = new ArrayList<>(productDetailsParams.size() - 1);
                                                ArrayList<String> additionalSkuTypes = new ArrayList<>(productDetailsParams.size() - 1);
                                                ArrayList<String> detailsTokens = new ArrayList<>();
                                                ArrayList<String> offerIdTokens = new ArrayList<>();
                                                ArrayList<String> serializedDocids = new ArrayList<>();
                                                if (productDetailsParams.size() > 0) {
                                                   ArgumentMessages.checkCast(productDetailsParams.get(0));
                                                   throw null;
                                                }
                                                params.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                                if (!detailsTokens.isEmpty()) {
                                                   params.putStringArrayList("skuDetailsTokens", detailsTokens);
                                                }
                                                if (!serializedDocids.isEmpty()) {
                                                   params.putStringArrayList("SKU_SERIALIZED_DOCID_LIST",
                                                         serializedDocids);
                                                }
                                                if (!additionalSkus.isEmpty()) {
                                                   params.putStringArrayList("additionalSkus", additionalSkus);
                                                   params.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                                }
                                             }
                                             // In the empty-details branch SKU_OFFER_ID_TOKEN_LIST
                                             // is always put, so that path always needs n. Without
                                             // n the flow ends with BillingErrors.o and code 21 through
                                             // flowFailed.
                                             if (params.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !billingClient.n) {
                                                result = BillingErrors.o;
                                                errorCode = 21;
                                                break flowFailed;
                                             }
                                             boolean hasSkuPackageName;
                                             // hasSkuPackageName records whether "skuPackageName"
                                             // was put. It decides whether apiVersion can be 15.
                                             if (!TextUtils.isEmpty(firstDetails.b.optString("packageName"))) {
                                                params.putString("skuPackageName",
                                                      firstDetails.b.optString("packageName"));
                                                hasSkuPackageName = true;
                                             } else {
                                                hasSkuPackageName = false;
                                             }
                                             if (!TextUtils.isEmpty(null)) {
                                                params.putString("accountName", null);
                                             }
                                             // If the hosting activity's intent carries a
                                             // non-empty PROXY_PACKAGE extra, that package name
                                             // and its installed versionName are added to the
                                             // bundle. If the package is not installed, the
                                             // literal "package not found" is sent instead.
                                             Intent activityIntent = activity.getIntent();
                                             if (activityIntent == null) {
                                                int logLevel = com.google.android.gms.internal.play_billing.b.a;
                                                Log.isLoggable("BillingClient", 5);
                                             } else if (!TextUtils.isEmpty(activityIntent.getStringExtra("PROXY_PACKAGE"))) {
                                                String proxyPackage = activityIntent.getStringExtra("PROXY_PACKAGE");
                                                params.putString("proxyPackage", proxyPackage);
                                                try {
                                                   params.putString("proxyPackageVersion",
                                                         billingClient.context.getPackageManager()
                                                         .getPackageInfo(proxyPackage, 0).versionName);
                                                } catch (PackageManager.NameNotFoundException notFound) {
                                                   params.putString("proxyPackageVersion",
                                                         "package not found");
                                                }
                                             }
                                             // The conditions are checked in order. q with a
                                             // non-empty productDetailsParams gives 17. Otherwise
                                             // o with a package name gives 15, otherwise l gives
                                             // 9, and if none hold the result is 6. For example, q
                                             // false, o true, no package name and l true gives 9.
                                             int apiVersion = billingClient.q && !productDetailsParams.isEmpty() ? 17
                                                   : billingClient.o && hasSkuPackageName ? 15 : billingClient.l ? 9 : 6;
                                             // failureCode records which request was sent, so a
                                             // failed response can be logged with the matching
                                             // code.
                                             future = billingClient.executeAsync(new RemoteBundleCall(billingClient, apiVersion, sku, skuType, flowParams, params),
                                                   5000L, null, billingClient.c);
                                             failureCode = 78;
                                          } else {
                                             future = billingClient.executeAsync(new kc(billingClient, sku, skuType, 1), 5000L, null,
                                                   billingClient.c);
                                             failureCode = 80;
                                          }
                                          try {
                                             // A null future ends the flow with code 25 and the
                                             // disconnected result. There is no wait in this case.
                                             if (future == null) {
                                                BillingResult disconnected = BillingErrors.serviceDisconnected;
                                                billingClient.log(ErrorFactory.create(25, 2, disconnected));
                                                billingClient.c(disconnected);
                                                break purchaseFlow;
                                             }
                                             // future.get blocks the calling thread for up to 5000
                                             // ms. A timeout or cancellation goes to flowFailed
                                             // with code 4. Any other exception, including
                                             // interruption or a failed execution, is logged as
                                             // code 5.
                                             Bundle response = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                             int responseCode = com.google.android.gms.internal.play_billing.b.a(response,
                                                   "BillingClient");
                                             String debugMessage = com.google.android.gms.internal.play_billing.b.c(response,
                                                   "BillingClient");
                                             // Any non-zero code is a failure. The result handed
                                             // to c is built from that code and the debug message
                                             // read from the response.
                                             if (responseCode != 0) {
                                                Log.isLoggable("BillingClient", 5);
                                                BillingResult responseResult = BillingErrors.a(responseCode, debugMessage);
                                                // Code 23 is logged when a response bundle came
                                                // back. Otherwise the code is 78 for the
                                                // RemoteBundleCall request or 80 for the kc request.
                                                billingClient.log(ErrorFactory.create(response != null ? 23 : failureCode, 2, responseResult));
                                                billingClient.c(responseResult);
                                                break purchaseFlow;
                                             }

                                             // Hand the buy intent to the billing proxy activity
                                             Intent buyIntent = new Intent(activity, ProxyBillingActivity.class);
                                             buyIntent.putExtra("BUY_INTENT",
                                                   (PendingIntent) response.getParcelable("BUY_INTENT"));
                                             activity.startActivity(buyIntent);
                                          } catch (TimeoutException | CancellationException timeout) {
                                             int logLevel = com.google.android.gms.internal.play_billing.b.a;
                                             Log.isLoggable("BillingClient", 5);
                                             result = BillingErrors.l;
                                             errorCode = 4;
                                             break flowFailed;
                                          } catch (Exception error) {
                                             int logLevel = com.google.android.gms.internal.play_billing.b.a;
                                             Log.isLoggable("BillingClient", 5);
                                             BillingResult disconnected = BillingErrors.serviceDisconnected;
                                             billingClient.log(ErrorFactory.create(5, 2, disconnected));
                                             billingClient.c(disconnected);
                                             break purchaseFlow;
                                          }
                                          BillingResult okResult = BillingErrors.a;
                                          break purchaseFlow;
                                       }
                                       int logLevel = com.google.android.gms.internal.play_billing.b.a;
                                       Log.isLoggable("BillingClient", 5);
                                       result = BillingErrors.p;
                                       unsupportedCode = 20;
                                    }
                                    // Both unsupported cases, code 19 for more than one product
                                    // and code 20 for non-empty productParams, end here: the entry
                                    // is logged and c receives the result.
                                    billingClient.log(ErrorFactory.create(unsupportedCode, 2, result));
                                    billingClient.c(result);
                                    break purchaseFlow;
                                 }
                                 // Reached through break flowFailed, with errorCode 21 for the
                                 // missing n or 4 for a timeout or cancellation.
                                 billingClient.log(ErrorFactory.create(errorCode, 2, result));
                                 billingClient.c(result);
                              }
                           } else {
                              int logLevel = com.google.android.gms.internal.play_billing.b.a;
                              Log.isLoggable("BillingClient", 5);
                              failure = BillingErrors.m;
                              logEntry = ErrorFactory.create(9, 2, failure);
                              billingClient.log(logEntry);
                              billingClient.c(failure);
                           }
                        }
                     } else {
                        billingClient.log(ErrorFactory.create(12, 2, BillingErrors.r));
                     }
                  }
               }

               // Update donation information to support any donations
               // that have just been accepted
               updateTotalDonations();
            }
         }

         // Un-hide the package's art
         if (GameSettings.totalDonations >= GameSettings.donationPrices[index]) {

            // Update the relevant state if the donation has been processed
            GameSettings.currentDonationIndex = index;
            // Runs whether or not a purchase was attempted. Any row whose price the stored total
            // covers becomes current: for example, a total of 5 unlocks a row priced 3. commit
            // writes the preference synchronously.
            prefsEditor.putInt("preferences_current_donation_index", GameSettings.currentDonationIndex);
            prefsEditor.commit();
         }

         // Refresh the labels
         refreshDonationViews(context);

         // Done handling
         return true;

      // Restored purchase item?
      } else if (index == 6) {

         // Query the purchases the user already owns
         BillingManager manager = billingManager;
         // As in the purchase path, connect is called and billingClient is used immediately
         // afterwards. The isReady check below catches a client that is not ready yet.
         if (!manager.connected) {
            manager.connect();
         }
         BillingClientImpl billingClient = (BillingClientImpl) manager.billingClient;
         // Every failure on the restore path is passed to responseHandler.onPurchasesUpdated with
         // the result and zzai.j(). The ErrorFactory.create entries here use 9 as the second
         // argument, where the purchase path uses 2.
         PurchaseResponseHandler responseHandler = new PurchaseResponseHandler(manager);
         BillingResult failure;
         com.google.android.gms.internal.play_billing.l logEntry;
         // A client that is not ready is reported with code 2 and the disconnected result, and no
         // query is sent.
         if (!billingClient.isReady()) {
            failure = BillingErrors.serviceDisconnected;
            logEntry = ErrorFactory.create(2, 9, failure);
            billingClient.log(logEntry);
            responseHandler.onPurchasesUpdated(failure, zzai.j());
         } else {
            // The query uses the manager's productType, not a type taken from any package on this
            // screen.
            String productType = (String) manager.productType;
            int logCode;
            // An empty productType ends the query with BillingErrors.f and code 50.
            if (TextUtils.isEmpty(productType)) {
               int logLevel = com.google.android.gms.internal.play_billing.b.a;
               Log.isLoggable("BillingClient", 5);
               failure = BillingErrors.f;
               logCode = 50;
               logEntry = ErrorFactory.create(logCode, 9, failure);
               billingClient.log(logEntry);
               responseHandler.onPurchasesUpdated(failure, zzai.j());
            } else if (billingClient.executeAsync(new kc(billingClient, productType, responseHandler, 0), 30000L,
                  new RetryTask(billingClient, responseHandler, 3, false), billingClient.getCallbackHandler()) == null) {
               // A null return from executeAsync means nothing was submitted. The result then
               // comes from getConnectionError and is logged as code 25. A non-null return leaves
               // the outcome entirely to the request and the handler.
               failure = billingClient.getConnectionError();
               logCode = 25;
               logEntry = ErrorFactory.create(logCode, 9, failure);
               billingClient.log(logEntry);
               responseHandler.onPurchasesUpdated(failure, zzai.j());
            }
         }

         // Update donation information to support any donations
         // that have just been accepted
         updateTotalDonations();

         // Refresh the labels
         refreshDonationViews(context);

         // Done handling
         return true;

      // Back button?
      } else if (index == 7) {

         // Return to the home menu
         step = STEP.HOME;
         // Leaving is asynchronous: step becomes HOME and the list is hidden now, while FADE_OUT
         // is only queued as the pending step.
         screen.hide();
         pendingDonationStep = STEP_DONATION.FADE_OUT;

         // Done handling
         return true;
      }

      // Ignored processing
      return false;
   }

   // Steps the screen's phase once per frame; returns true once the screen is done
   public final boolean updateState() {

      // Only the finished state reports the screen as done
      boolean success = false;
      // donationStep must not be null, because a switch on a null enum throws
      // NullPointerException. TOP and NONE leave everything as it is.
      switch (donationStep) {
         case TOP:
            break;

         // Go back to the top of the list
         case START: {
            // updateState never assigns donationStep itself, so this case, like the others, runs
            // again on every call until donationStep changes elsewhere. Repeated calls in START
            // call show again each time.
            pendingDonationStep = STEP_DONATION.TOP;
            screen.show();
            break;
         }

         case NONE: {
            break;
         }

         // Performing fade out while going back?
         case FADE_OUT: {
            // The fader is reset before start so that each call begins a fresh fade with arguments
            // 1 and 0. Otherwise start would act on a fader whose state is left over from earlier.
            fadeAnimator.reset();
            fadeAnimator.start(FADE.IN, 1f, 0f);
            break;
         }

         // Finished fading out
         case END: {

            // Release the screen's resources
            hud.icon.release();
            // Releases the HUD icon, the list and the shared banner texture. Setting
            // bannerNeedsLoad marks the released banner to be loaded again on the screen's next
            // use.
            screen.reset();
            DonationBanner.bannerTexture.release();
            DonationBanner.bannerNeedsLoad = true;

            // Done handling
            success = true;
            break;
         }
      }

      // Indicate success
      return success;
   }

   // Updates total donations for this device, if needed
   public final void updateTotalDonations() {

      // Sum all donations on-device
      float totalDonations = 0f;
      // Only a donationSelected value of exactly 1 counts. For example, if rows 1 and 3 are
      // selected with prices 2 and 5, the sum is 7.
      for (int index = 0; index < 6; ++index) {

         // Add this donation
         if (GameSettings.donationSelected[index] == 1) {
            totalDonations += GameSettings.donationPrices[index];
         }
      }

      // Is the stored total donation value too low?
      if (totalDonations > GameSettings.totalDonations) {

         // Update the state and track the donation currency
         GameSettings.totalDonations = totalDonations;
         // The currency is always set to entry 1 of donationCurrencies, no matter which rows were
         // summed.
         GameSettings.donationCurrency = GameSettings.donationCurrencies[1];

         // Permanently update the donation data
         prefsEditor.putFloat("preferences_total_donations", GameSettings.totalDonations);
         prefsEditor.putString("preferences_donation_currency", GameSettings.donationCurrency);
         prefsEditor.commit();
      }
   }

   // Call this to update the labels on for this screen
   public final void refreshDonationViews(Context context) {

      // Assemble total donations message
      if (hud != null) {
         // Float concatenation shows a decimal point, so a total of 7 is rendered as "7.0"
         // followed by a space and the currency.
         String itemName = GameSettings.totalDonations + " " + GameSettings.donationCurrency;
         ALIGN alignment = ALIGN.LEFT;

         // Reset the text on this item and show it
         TextureLabel bodyText = hud.body;
         bodyText.text = itemName;
         bodyText.align = alignment;
         bodyText.setVerticallyCentered(true);
         bodyText.setColorTertiary();
      }

      // Reset all purchase text
      for (int row = 0; row < 6; ++row) {

         // Guard bad views against updates
         if ((screen == null) || (screen.items == null)) {
            break;
         }

         // Guard bad items against updates
         if (row >= screen.items.length) {
            continue;
         }

         // Assemble new item's name
         float donationPrice = GameSettings.donationPrices[row];
         // Uses the same rule as the unlock check in selectDonation, so a row's text and icon
         // match what selecting it would unlock.
         final boolean isUnlocked = GameSettings.totalDonations >= donationPrice;
         String displayText;

         // Unlocked donations use this text
         if (isUnlocked) {

            // Look up the package's name
            displayText = ArgumentMessages.prefixedKey(row, "donation_");
            // Unlocked rows show a localized string found under the prefixed key, not the price.
            displayText = BinaryReader.getString(context, displayText);
         }

         // Grayed out text for donation items
         else {

            // Add price categories for this package
            displayText = donationPrice + " " + GameSettings.donationCurrencies[row];
         }

         // Reset the text on this item and show it
         final TXT_TYPE textStyle = TXT_TYPE.HELP;
         screen.items[row].setText(1, displayText, textStyle, 1f, 1);

         // Look up this item's identifier
         String fileName;
         final String drawableType = "drawable";
         int iconId = 0;
         if (isUnlocked) {

            // Drawable resource of the unlocked package
            fileName = ArgumentMessages.prefixedKey(row, "donation_");
            // getIdentifier returns 0 when no drawable has this name, and that 0 is passed on to
            // setIcon unchanged.
            iconId = context.getResources().getIdentifier(fileName, drawableType, context.getPackageName());
         }

         // Mark this icon as grayed out
         else {

            // Grayed-out drawable resource
            fileName = "donation_" + row + "_grayed";
            iconId = context.getResources().getIdentifier(fileName, drawableType, context.getPackageName());
         }

         // Reset this icon to load it on next draw call
         ListItem item = screen.items[row];
         // needsReload is set before setIcon so the new icon is loaded at the next draw, not kept
         // from a cached texture.
         item.needsReload = true;
         item.setIcon(iconId);
      }

      // Also request a banner reload
      DonationBanner.bannerNeedsLoad = true;
   }
}
