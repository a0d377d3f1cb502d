// Stand-in for Play Billing's internal byte string.
package com.google.android.gms.internal.play_billing;

public class zzbq {
    private final byte[] bytes;

    public zzbq(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public int g() {
        return bytes.length;
    }

    public byte e(int index) {
        return bytes[index];
    }
}
