// Stand-in for Play Billing's internal log record (the stand-in client keeps no log).
package com.google.android.gms.internal.play_billing;

public final class l {
}
