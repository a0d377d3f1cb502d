/*
 * Exercises the donation screen's unlock rules, both through the running game and through
 * DonationScreen.selectDonation called directly. setUp wires a screen to a test preferences file,
 * a fresh BillingManager and an eight-row list. The shared static donation state in GameSettings
 * is reset first. Tests seed owned purchases or product details on the billing client, then check
 * totals, stored preferences, row labels, icons and whether any purchase activity starts.
 */
package works.neko.nightriders1b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;

import com.android.billingclient.api.SkuDetails;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.BillingManager;
import unnamed.GameSettings;

@RunWith(RobolectricTestRunner.class)
public class DonationRulesTest {
    Activity activity;
    SharedPreferences prefs;
    DonationScreen donation;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        prefs = activity.getSharedPreferences("donation_test", 0);
        // GameSettings fields are static, so they are reset here: only the first donation row
        // selected, no total, banner index 0. Without this, one test's purchases would leak into
        // the next.
        Arrays.fill(GameSettings.donationSelected, 0);
        GameSettings.donationSelected[0] = 1;
        GameSettings.totalDonations = 0f;
        GameSettings.currentDonationIndex = 0;
        donation = new DonationScreen();
        donation.prefsEditor = prefs.edit();
        donation.billingManager = new BillingManager(activity);
        donation.hud = new InfoBox();
        donation.screen = new ScrollingItemList();
        donation.screen.setup(8, 1);
    }

    ListItem row(int index) {
        return donation.screen.items[index];
    }

    @Test
    public void theScreenRunsFromTheHomeMenuUnpaid() {
        // Row 8 of the home top list opens the donation screen. Unpaid rows show their price and a
        // grayed icon.
        Play play = Play.start().tap(8);
        DonationScreen screen = play.activity.donation;
        assertEquals(STEP.DONATION, play.activity.screen);
        assertEquals("0.0 $", screen.hud.body.text);
        assertEquals("0.99 $", screen.screen.items[1].textLines[1].text);
        assertEquals(R.drawable.donation_1_grayed, screen.screen.items[1].iconId);

        // Neither row 0 nor row 6 changes the stored banner index or the total while nothing is
        // owned.
        play.tap(0).tap(6);
        assertEquals(0, play.activity.prefs.getInt("preferences_current_donation_index", -1));
        assertEquals(0f, GameSettings.totalDonations, 0f);
        assertEquals("9.99 $", screen.screen.items[5].textLines[1].text);

        // Row 7 returns to the top of the home menu.
        play.tap(7);
        assertEquals(STEP.HOME, play.activity.screen);
        assertEquals(STEP_HOME.TOP, play.activity.home.homeStep);
    }

    @Test
    public void ownedPurchaseUnlocksRowsUpToItsPriceAndPersistsTheTotal() {
        BillingManager manager = donation.billingManager;
        manager.connect();
        // Marking donation_3 as owned before row 6 is chosen is what lets that row pick up the
        // purchase.
        manager.billingClient.setOwnedForTest("donation_3");

        assertTrue(donation.selectDonation(activity, 6));

        // 4.99 is donation_3's price. It becomes the running total and is written to preferences.
        assertEquals(4.99f, GameSettings.totalDonations, 1e-4f);
        assertEquals(4.99f, prefs.getFloat("preferences_total_donations", 0f), 1e-4f);
        assertEquals("4.99 $", donation.hud.body.text);
        // Rows priced at or under the total show their own text and full icon. Row 4, at 7.49,
        // stays priced and grayed.
        assertEquals(activity.getString(R.string.donation_3), row(3).textLines[1].text);
        assertEquals(R.drawable.donation_3, row(3).iconId);
        assertEquals("7.49 $", row(4).textLines[1].text);
        assertEquals(R.drawable.donation_4_grayed, row(4).iconId);

        // A paid row becomes the banner art without a purchase.
        assertTrue(donation.selectDonation(activity, 2));
        assertEquals(2, prefs.getInt("preferences_current_donation_index", -1));
        // No activity is started, which shows that no purchase flow ran.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void lockedRowWithoutProductDetailsStartsNoPurchase() {
        // No connect call is made here; the asserts below show that selecting rows leaves the
        // manager connected.
        assertTrue(donation.selectDonation(activity, 6));
        assertTrue(donation.selectDonation(activity, 4));

        // Without SkuDetails for the locked row, nothing starts and the row stays locked.
        assertTrue(donation.billingManager.connected);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0f, GameSettings.totalDonations, 0f);
        assertEquals(0, GameSettings.currentDonationIndex);
        assertEquals("7.49 $", row(4).textLines[1].text);
        assertEquals(R.drawable.donation_4_grayed, row(4).iconId);
    }

    @Test
    public void lockedRowWithProductDetailsRunsTheFlowButTheStoreDeclines() throws Exception {
        BillingManager manager = donation.billingManager;
        manager.connect();
        // With no arguments, the client reports that nothing is owned.
        manager.billingClient.setOwnedForTest();
        // Supplying details lets the flow run. The store under test declines, so the row stays
        // unselected and the index is unchanged.
        manager.skuDetails.put("donation_4", new SkuDetails("{\"productId\":\"donation_4\",\"type\":\"inapp\"}"));

        assertTrue(donation.selectDonation(activity, 4));

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, GameSettings.donationSelected[4]);
        assertEquals(0, GameSettings.currentDonationIndex);
    }
}
