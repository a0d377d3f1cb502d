/*
 * Holds a fixed set of Android device, build, locale and network descriptors as final public
 * fields with value semantics. The constructor stores each argument as given, nulls included.
 * equals, hashCode and toString all read the same twelve fields, so a new field must be added to
 * all four members to keep equal objects hashing alike.
 */
package unnamed;

public final class AndroidClientInfo extends ClientInfo {
    /**
     * Boxed, so an unknown SDK level can be null. equals compares it with equals rather than ==,
     * so two separate Integer objects holding the same value match.
     */
    public final Integer sdkVersion;
    public final String model;
    public final String hardware;
    public final String device;
    public final String product;
    public final String osBuild;
    public final String manufacturer;
    public final String fingerprint;
    public final String locale;
    public final String country;
    public final String mccMnc;
    public final String applicationBuild;

    /**
     * No argument is checked, and any of them may be null. equals and hashCode treat null as a
     * value of its own.
     */
    public AndroidClientInfo(
            Integer sdkVersion,
            String model,
            String hardware,
            String device,
            String product,
            String osBuild,
            String manufacturer,
            String fingerprint,
            String locale,
            String country,
            String mccMnc,
            String applicationBuild) {
        this.sdkVersion = sdkVersion;
        this.model = model;
        this.hardware = hardware;
        this.device = device;
        this.product = product;
        this.osBuild = osBuild;
        this.manufacturer = manufacturer;
        this.fingerprint = fingerprint;
        this.locale = locale;
        this.country = country;
        this.mccMnc = mccMnc;
        this.applicationBuild = applicationBuild;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (obj instanceof ClientInfo) {
            ClientInfo ci = (ClientInfo)obj;
            // Each field is compared null-safely: two nulls match, a null never matches a
            // non-null, and otherwise String or Integer equals decides. The && chain stops at the
            // first field that differs.
            return ((this.sdkVersion == null) ? (
                    ((AndroidClientInfo)ci).sdkVersion == null) : this.sdkVersion
                    .equals(((AndroidClientInfo)ci).sdkVersion)) &&
                    ((this.model == null) ? (
                    ((AndroidClientInfo)ci).model == null) : this.model
                    .equals(((AndroidClientInfo)ci).model)) &&
                    ((this.hardware == null) ? (
                    ((AndroidClientInfo)ci).hardware == null) : this.hardware
                    .equals(((AndroidClientInfo)ci).hardware)) &&
                    ((this.device == null) ? (
                    ((AndroidClientInfo)ci).device == null) : this.device
                    .equals(((AndroidClientInfo)ci).device)) &&
                    ((this.product == null) ? (
                    ((AndroidClientInfo)ci).product == null) : this.product
                    .equals(((AndroidClientInfo)ci).product)) &&
                    ((this.osBuild == null) ? (
                    ((AndroidClientInfo)ci).osBuild == null) : this.osBuild
                    .equals(((AndroidClientInfo)ci).osBuild)) &&
                    ((this.manufacturer == null) ? (
                    ((AndroidClientInfo)ci).manufacturer == null) : this.manufacturer
                    .equals(((AndroidClientInfo)ci).manufacturer)) &&
                    ((this.fingerprint == null) ? (
                    ((AndroidClientInfo)ci).fingerprint == null) : this.fingerprint
                    .equals(((AndroidClientInfo)ci).fingerprint)) &&
                    ((this.locale == null) ? (
                    ((AndroidClientInfo)ci).locale == null) : this.locale
                    .equals(((AndroidClientInfo)ci).locale)) &&
                    ((this.country == null) ? (
                    ((AndroidClientInfo)ci).country == null) : this.country
                    .equals(((AndroidClientInfo)ci).country)) &&
                    ((this.mccMnc == null) ? (
                    ((AndroidClientInfo)ci).mccMnc == null) : this.mccMnc
                    .equals(((AndroidClientInfo)ci).mccMnc)) &&
                    ((this.applicationBuild == null) ? (
                    ((AndroidClientInfo)ci).applicationBuild == null) : this.applicationBuild
                    .equals(((AndroidClientInfo)ci).applicationBuild));
        }
        // Reached for null and for objects that are not ClientInfo instances.
        return false;
    }

    @Override
    public final int hashCode() {
        // Seeds with the multiplier itself. For each field it XORs in that field's hash (0 for
        // null) and multiplies by 1000003, letting int overflow wrap. The last field is XORed
        // without the final multiply, so field order matters and swapping two fields' values
        // usually changes the result. Equal objects have equal fields and so hash alike, as equals
        // requires.
        int h = 1000003;
        h = (h ^ ((this.sdkVersion == null) ? 0 : this.sdkVersion.hashCode())) * 1000003;
        h = (h ^ ((this.model == null) ? 0 : this.model.hashCode())) * 1000003;
        h = (h ^ ((this.hardware == null) ? 0 : this.hardware.hashCode())) * 1000003;
        h = (h ^ ((this.device == null) ? 0 : this.device.hashCode())) * 1000003;
        h = (h ^ ((this.product == null) ? 0 : this.product.hashCode())) * 1000003;
        h = (h ^ ((this.osBuild == null) ? 0 : this.osBuild.hashCode())) * 1000003;
        h = (h ^ ((this.manufacturer == null) ? 0 : this.manufacturer.hashCode())) * 1000003;
        h = (h ^ ((this.fingerprint == null) ? 0 : this.fingerprint.hashCode())) * 1000003;
        h = (h ^ ((this.locale == null) ? 0 : this.locale.hashCode())) * 1000003;
        h = (h ^ ((this.country == null) ? 0 : this.country.hashCode())) * 1000003;
        h = (h ^ ((this.mccMnc == null) ? 0 : this.mccMnc.hashCode())) * 1000003;
        h ^= ((this.applicationBuild == null) ? 0 : this.applicationBuild.hashCode());
        return h;
    }

    @Override
    public final String toString() {
        // String concatenation prints a null field as the text null, so an unset field shows as,
        // for example, model=null.
        return "AndroidClientInfo{sdkVersion=" + this.sdkVersion + ", model=" + this.model + ", hardware=" + this.hardware + ", device=" + this.device + ", product=" + this.product + ", osBuild=" + this.osBuild + ", manufacturer=" + this.manufacturer + ", fingerprint=" + this.fingerprint + ", locale=" + this.locale + ", country=" + this.country + ", mccMnc=" + this.mccMnc + ", applicationBuild=" + this.applicationBuild + "}";
    }
}
