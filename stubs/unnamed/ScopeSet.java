// Stand-in for the Play services value that AccountRequest carries as field 3: a set of scope names.
package unnamed;

import android.os.Parcel;

import java.util.Arrays;

public final class ScopeSet extends ParcelableBase {
    public final String[] scopes;

    public ScopeSet(String... scopes) {
        this.scopes = scopes;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(scopes);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ScopeSet && Arrays.equals(scopes, ((ScopeSet) obj).scopes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(scopes);
    }
}
