// Stand-in for Play Billing's purchase-flow parameters.
package unnamed;

import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.internal.play_billing.zzai;

import java.util.ArrayList;

public final class BillingFlowParams {
    public boolean a;
    public String b;
    public String c;
    public w1 d;
    public zzai e;
    public ArrayList<SkuDetails> f;
    public boolean g;
}
