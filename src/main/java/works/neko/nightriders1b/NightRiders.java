/*
 * Launch activity that sets GameSettings.ingameUiDefault to false before the shared GameActivity
 * start-up runs.
 */
package works.neko.nightriders1b;

import android.os.Bundle;

import unnamed.GameSettings;

public class NightRiders extends GameActivity {
    @Override
    final public void onCreate(Bundle savedInstanceState) {
        GameSettings.ingameUiDefault = false;
        super.onCreate(savedInstanceState);
    }
}
