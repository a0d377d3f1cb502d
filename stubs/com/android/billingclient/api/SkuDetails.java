// Stand-in for Play Billing's SkuDetails: a product's details as JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    public final JSONObject b;

    public SkuDetails(String json) throws JSONException {
        b = new JSONObject(json);
    }

    // The product type ("inapp", "subs", ...).
    public String a() {
        return b.optString("type");
    }
}
