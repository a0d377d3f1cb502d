// Stand-in for Play Billing's internal immutable list; only the empty list is used.
package com.google.android.gms.internal.play_billing;

import java.util.AbstractList;

public final class zzai extends AbstractList<Object> {
    private static final zzai EMPTY = new zzai();

    public static zzai j() {
        return EMPTY;
    }

    @Override
    public Object get(int index) {
        throw new IndexOutOfBoundsException("Index: " + index);
    }

    @Override
    public int size() {
        return 0;
    }
}
