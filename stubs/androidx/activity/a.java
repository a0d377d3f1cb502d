// Stand-in for the activity library's activity base, for its back-press call.
package androidx.activity;

import android.app.Activity;

public class a extends Activity {
    public static void d(a activity) {
        activity.onBackPressed();
    }
}
