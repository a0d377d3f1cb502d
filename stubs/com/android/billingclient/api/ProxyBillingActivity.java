// Stand-in for Play Billing's ProxyBillingActivity, the target of a buy intent (never reached by the stand-in client).
package com.android.billingclient.api;

import android.app.Activity;

public class ProxyBillingActivity extends Activity {
}
