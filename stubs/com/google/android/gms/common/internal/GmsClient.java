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
import unnamed.Feature;

public abstract class GmsClient {
    public final Context context;
    public final Looper looper;
    public final int apiId;

    /**
     * Drops the settings and both listeners, which the real client keeps in order to connect and
     * to report failures.
     */
    public GmsClient(Context context, Looper looper, int apiId, ClientSetup settings, ConnectionHandler callbacks, FailureHandler failureListener) {
        this.context = context;
        this.looper = looper;
        this.apiId = apiId;
    }

    /** The lowest services version the client needs. */
    public int getMinApkVersion() {
        // Always 0, where the library's base returns the current services version code.
        return 0;
    }

    /** The service interface over a bound binder. */
    public abstract IInterface createServiceInterface(IBinder binder);

    /** The API features the client asks for. */
    public Feature[] getApiFeatures() {
        return new Feature[0];
    }

    /** Extra arguments of the service request. */
    public Bundle getGetServiceRequestExtraArgs() {
        return new Bundle();
    }

    /** The service's interface descriptor. */
    public abstract String getServiceDescriptor();

    /** The action that starts the service. */
    public abstract String getStartServiceAction();

    /** Whether the service is looked up dynamically. */
    public boolean getUseDynamicLookup() {
        return false;
    }
}
