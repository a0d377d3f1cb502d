/*
 * Launch activity that sets GameSettings.ingameUiDefault to true before the shared GameActivity
 * start-up runs.
 */
package works.neko.nightriders1b;

import android.os.Bundle;

import unnamed.GameSettings;

public class NightRidersTV extends GameActivity {
    @Override
    final public void onCreate(Bundle savedInstanceState) {
        GameSettings.ingameUiDefault = true;
        super.onCreate(savedInstanceState);
    }
}
