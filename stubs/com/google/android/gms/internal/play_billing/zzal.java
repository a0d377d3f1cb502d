// Stand-in for a Play Billing internal initialisation call (does nothing).
package com.google.android.gms.internal.play_billing;

public final class zzal {
    public static void a() {
    }
}
