// Stand-in for Play Billing's internal logging helper: reads the response code and message of a reply Bundle.
package com.google.android.gms.internal.play_billing;

import android.os.Bundle;

public final class b {
    public static int a;

    // A missing reply or code counts as a general error (6).
    public static int a(Bundle reply, String tag) {
        return reply == null ? 6 : reply.getInt("RESPONSE_CODE", 6);
    }

    public static String c(Bundle reply, String tag) {
        return reply == null ? "" : reply.getString("DEBUG_MESSAGE", "");
    }
}
