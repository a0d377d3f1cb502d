// Stand-in for the telemetry transport's network connection info, for its two enums.
package com.google.android.datatransport.cct.internal;

public abstract class NetworkConnectionInfo {
    /**
     * The library lists many more network types than these two.
     */
    public enum NetworkType {
        MOBILE,
        WIFI
    }

    public enum MobileSubtype {
        UNKNOWN,
        LTE
    }
}
