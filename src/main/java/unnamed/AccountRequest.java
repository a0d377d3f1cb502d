/*
 * Parcelable request with final fields: a version, an optional binder for the account accessor, a
 * ScopeSet and two boolean flags. writeToParcel writes them as numbered entries 1 to 5 inside one
 * header that is opened first and closed last, and leaves out the binder entry when it is null.
 * equals needs matching scopes and equal accessor interfaces resolved from both binders.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public final class AccountRequest extends ParcelableBase {
    public static final Parcelable.Creator<AccountRequest> CREATOR = new ParcelCreator(13);

    public final int version;

    public final IBinder accountAccessor;

    public final ScopeSet scopes;

    public final boolean saveDefault;

    public final boolean useDefault;

    /**
     * Arguments come as useDefault then saveDefault, the reverse of the field order, so swapping
     * them swaps the flags without any error.
     */
    public AccountRequest(int version, IBinder accountAccessor, ScopeSet scopes, boolean useDefault, boolean saveDefault) {
        this.version = version;
        this.accountAccessor = accountAccessor;
        this.scopes = scopes;
        this.useDefault = useDefault;
        this.saveDefault = saveDefault;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AccountRequest)) {
            return false;
        }
        AccountRequest account = (AccountRequest) obj;
        // Scopes are compared first, and this side's scopes must be non-null because equals is
        // called on it.
        if (!this.scopes.equals(account.scopes)) {
            return false;
        }
        // Each side's binder becomes an accessor interface: the local interface when the binder
        // belongs to this process, otherwise a proxy.
        RemoteServiceInterface accountAccessor = null;
        IBinder binder = this.accountAccessor;
        RemoteServiceInterface accessor;
        // A null binder gives a null accessor.
        if (binder == null) {
            accessor = null;
        } else {
            // Reading the stub field makes sure its class is initialized
            int marker = BinderStub.initMarker;
            IInterface local = binder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
            accessor = local instanceof RemoteServiceInterface ? (RemoteServiceInterface) local
                    : new ServiceProxy(binder, "com.google.android.gms.common.internal.IAccountAccessor", 1);
        }
        IBinder accountBinder = account.accountAccessor;
        if (accountBinder != null) {
            int marker = BinderStub.initMarker;
            IInterface local = accountBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
            accountAccessor = local instanceof RemoteServiceInterface ? (RemoteServiceInterface) local
                    : new ServiceProxy(accountBinder, "com.google.android.gms.common.internal.IAccountAccessor", 1);
        }
        // Only scopes and accessors decide equality; version, useDefault and saveDefault are not
        // compared.
        return AppUtils.equalsNullSafe(accessor, accountAccessor);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // finishHeader closes the returned start position at the end, after every entry is
        // written.
        int size = AppUtils.writeHeader(dest, 20293);
        AppUtils.writeHeader(dest, 1, 4);
        dest.writeInt(this.version);
        IBinder binder = this.accountAccessor;
        // Without a binder, entry 2 is left out entirely rather than written as a null.
        if (binder != null) {
            int binderStart = AppUtils.writeHeader(dest, 2);
            dest.writeStrongBinder(binder);
            AppUtils.finishHeader(dest, binderStart);
        }
        AppUtils.writeParcelable(dest, 3, this.scopes, flags);
        // Entries 4 and 5 hold the flags, useDefault first, each as a 4-byte int of 1 or 0.
        AppUtils.writeHeader(dest, 4, 4);
        dest.writeInt(this.useDefault ? 1 : 0);
        AppUtils.writeHeader(dest, 5, 4);
        dest.writeInt(this.saveDefault ? 1 : 0);
        AppUtils.finishHeader(dest, size);
    }
}
