// Stand-in for the ad service the home menu's two ad rows call: no ad network can be had here, so it shows no ad.
package unnamed;

import android.app.Activity;
import android.util.Log;

public final class AdService {

    /** Asks for ad 1 or 2; there is no ad to show, so it says so and returns false. */
    public static boolean show(Activity activity, int ad) {
        Log.i("AdService", "ad " + ad + ": no ad to show");
        return false;
    }
}
