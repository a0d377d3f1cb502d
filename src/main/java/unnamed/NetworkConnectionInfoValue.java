/*
 * Immutable pair of a network type and a mobile subtype. Equality compares both fields and treats
 * two nulls as equal, the hash matches that equality, and toString shows both fields.
 */
package unnamed;

import com.google.android.datatransport.cct.internal.NetworkConnectionInfo.MobileSubtype;
import com.google.android.datatransport.cct.internal.NetworkConnectionInfo.NetworkType;

/** Transport network connection information. */
public final class NetworkConnectionInfoValue extends NetworkConnectionInfo {

  public final NetworkType networkType;

  public final MobileSubtype mobileSubtype;

  public NetworkConnectionInfoValue(
      NetworkType networkType,
      MobileSubtype mobileSubtype) {
    this.networkType = networkType;
    this.mobileSubtype = mobileSubtype;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof NetworkConnectionInfo) {
      NetworkConnectionInfoValue that = (NetworkConnectionInfoValue) o;
      return (this.networkType == null
              ? that.networkType == null
              : this.networkType.equals(that.networkType))
          && (this.mobileSubtype == null
              ? that.mobileSubtype == null
              : this.mobileSubtype.equals(that.mobileSubtype));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field multiplies by 1000003 and XORs in its hash, with null
    // counted as 0, so equal values always hash the same.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (networkType == null) ? 0 : networkType.hashCode();
    h$ *= 1000003;
    h$ ^= (mobileSubtype == null) ? 0 : mobileSubtype.hashCode();
    return h$;
  }

  @Override
  public String toString() {
    // Gives text such as "NetworkConnectionInfo{networkType=X, mobileSubtype=Y}".
    return "NetworkConnectionInfo{"
        + "networkType="
        + networkType
        + ", "
        + "mobileSubtype="
        + mobileSubtype
        + "}";
  }
}
