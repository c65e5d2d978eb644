/*
 * The pay welcome screen is started directly and its choose button leads to the offer screen.
 * Tapping buy replaces the offer text with a not-available notice and starts no further activity.
 */
package vstc.AVUSA.activity.pay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vstc.AVUSA.AppDriver;
import vstc.AVUSA.client.R;

/** The pay welcome screen (no screen opens it) and its offer; nothing is paid. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Test
    public void theWelcomeLeadsToTheOfferAndBuyingChargesNothing() {
        // The welcome screen must show its title string among its visible text.
        Activity welcome = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), PayWelcomeActivity.class));
        assertTrue(AppDriver.visibleText(welcome).contains(welcome.getString(R.string.pay_welcome_title)));
        AppDriver.tap(welcome.findViewById(R.id.pw_choose_btn));
        Activity offer = AppDriver.follow(welcome);
        assertTrue(offer instanceof PayOptionActivity);
        String shown = AppDriver.visibleText(offer);
        assertTrue(shown.contains(offer.getString(R.string.pay_offer_text)));
        // Before buying, only the offer is shown and the not-available notice is absent.
        assertFalse(shown.contains(offer.getString(R.string.pay_not_available)));

        // After the tap the same offer screen is checked again: the two texts have swapped.
        AppDriver.tap(offer.findViewById(R.id.po_buy_btn));
        shown = AppDriver.visibleText(offer);
        assertTrue(shown.contains(offer.getString(R.string.pay_not_available)));
        assertFalse(shown.contains(offer.getString(R.string.pay_offer_text)));
        // Null means the buy tap started no activity, so no payment screen was opened.
        assertNull(shadowOf(offer).getNextStartedActivity());
    }
}
