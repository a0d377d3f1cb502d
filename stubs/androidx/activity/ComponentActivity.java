// Stand-in for the activity library's activity base, for its back-press call.
package androidx.activity;

import android.app.Activity;

public class ComponentActivity extends Activity {
    public static void superOnBackPressed(ComponentActivity activity) {
        activity.onBackPressed();
    }
}
