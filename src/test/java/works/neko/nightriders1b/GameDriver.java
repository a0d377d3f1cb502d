/*
 * Runs the game from the command line under Robolectric. It takes the activity type and a script
 * of Play commands from system properties and prints Play.screenText after start and after each
 * command. Every command goes through Play.run, so the script accepts exactly the words Play.run
 * accepts.
 */
package works.neko.nightriders1b;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Command-line driver (not part of the test suite): starts NightRiders, or NightRidersTV with
 * -Dactivity=tv, runs the ';'-separated actions of -Dplay and prints what the screen shows after
 * each. Example: mvn -q test -Dtest=GameDriver -Dplay="tap 4; tap 0; key BACK"
 */
@RunWith(RobolectricTestRunner.class)
public class GameDriver {
    @Test
    public void play() {
        // Any value other than "tv", ignoring case, starts the phone activity.
        boolean tv = "tv".equalsIgnoreCase(System.getProperty("activity", ""));
        Play play = new Play(tv ? NightRidersTV.class : NightRiders.class);
        System.out.println("== start (" + (tv ? "NightRidersTV" : "NightRiders") + ")");
        System.out.print(play.screenText());
        // Blank pieces, such as an empty property or a trailing ';', are skipped. A bad command
        // makes Play.run throw and ends the run.
        for (String action : System.getProperty("play", "").split(";")) {
            if (!action.isBlank()) {
                play.run(action);
                System.out.println("== " + action.trim());
                System.out.print(play.screenText());
            }
        }
    }
}
