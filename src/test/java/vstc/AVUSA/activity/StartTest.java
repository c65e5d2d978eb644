/*
 * Runs a first launch. The splash starts nothing at once and, after 2000 ms, opens the four-page
 * guide. The guide's last-page button sets isFirstIn in first_pref to false and starts the start
 * screen. A second launch then goes straight to the start screen, because that stored false makes
 * the splash skip the guide.
 */
package vstc.AVUSA.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vstc.AVUSA.AppDriver;
import vstc.AVUSA.BaseApplication;
import vstc.AVUSA.client.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunShowsTheGuideThenTheStartAndNotTheGuideAgain() {
        Activity splash = AppDriver.launch();
        assertTrue(splash instanceof BSplashActivity);
        assertTrue(splash.getApplication() instanceof BaseApplication);
        // Nothing has started yet, because the splash's delay has not run.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Two seconds of idle time let the splash's delay pass.
        AppDriver.idle(2000);
        Activity guide = AppDriver.follow(splash);
        assertTrue(guide instanceof BGuideActivity);
        assertTrue(splash.isFinishing());

        ViewPager pager = guide.findViewById(R.id.ag_viewpager);
        // The guide has four pages, so index 3 set below is the last one.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3, false); // at once: the smooth scroll moves only as the pager draws, which Robolectric doesn't
        AppDriver.idle(100); // the last page laid out
        AppDriver.tap(guide.findViewById(R.id.ig4_go_iv));
        assertFalse(guide.getSharedPreferences("first_pref", Context.MODE_PRIVATE).getBoolean("isFirstIn", true));
        // getNextStartedActivity takes the intent, so this checks that the guide's button started
        // BStartActivity.
        assertEquals(BStartActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        // The second launch reuses the stored preference, so the guide is skipped.
        Activity again = AppDriver.launch();
        AppDriver.idle(2000);
        assertEquals(BStartActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
