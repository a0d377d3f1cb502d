/*
 * Two interface constants are fixed when the interface initializes: enabled runs zzal.a() and is
 * then true, and defaultValue is 0.
 */
package unnamed;

import com.google.android.gms.internal.play_billing.zzal;

public interface BuildFlags
{
    public static final boolean enabled = computeEnabled();
    public static final int defaultValue = computeDefaultValue();

    static int computeDefaultValue()
    {
        return 0;
    }

    static boolean computeEnabled()
    {
        zzal.a();
        return true;
    }
}
