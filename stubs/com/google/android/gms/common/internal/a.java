// Stand-in for the Play services client base class: keeps its arguments; nothing connects.
package com.google.android.gms.common.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import unnamed.ClientSetup;
import unnamed.ConnectionHandler;
import unnamed.FailureHandler;
import unnamed.SoundEffect;

public abstract class a {
    public final Context context;
    public final Looper looper;
    public final int apiId;

    public a(Context context, Looper looper, int apiId, ClientSetup settings, ConnectionHandler callbacks, FailureHandler failureListener) {
        this.context = context;
        this.looper = looper;
        this.apiId = apiId;
    }

    /** The lowest services version the client needs. */
    public int l() {
        return 0;
    }

    /** The service interface over a bound binder. */
    public abstract IInterface n(IBinder binder);

    /** The API features the client asks for. */
    public SoundEffect[] o() {
        return new SoundEffect[0];
    }

    /** Extra arguments of the service request. */
    public Bundle p() {
        return new Bundle();
    }

    /** The service's interface descriptor. */
    public abstract String r();

    /** The action that starts the service. */
    public abstract String s();

    /** Whether the service is looked up dynamically. */
    public boolean t() {
        return false;
    }
}
