/*
 * Drives the gesture lock screens with synthetic touches. Each test logs in first. lockSettings
 * walks the home drawer to the safety centre and its gesture row, and draw turns cell indices into
 * a down, move and up gesture over a LockPatternView. The pattern is kept in shared preferences
 * under "lock_pwd" as comma-separated cells. The tests check that it is written only after two
 * matching drawings, kept when a change is abandoned, and removed when turned off with the right
 * pattern. They also check that a later launch goes through the unlock screen, where wrong
 * patterns count down and five of them log out.
 */
package vstc.AVUSA.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vstc.AVUSA.AppDriver.text;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloud.CloudServer;
import vstc.AVUSA.AppDriver;
import vstc.AVUSA.Hosts;
import vstc.AVUSA.client.R;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utilss.LockPatternView;

/** The gesture lock, set from the home screen's safety centre, asked for on the next start. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

    private Activity home;

    @Before
    public void logIn() throws Exception {
        Hosts.start();
        CloudServer.register("alice1", "secret1");
        home = AppDriver.logIn("alice1", "secret1");
    }

    @Test
    public void setTheLockThenOnlyTheRightPatternLetsInOnTheNextStart() {
        Activity lock = lockSettings();
        AppDriver.tap(lock.findViewById(R.id.linearLayout_stopPush_lock));
        Activity set = AppDriver.follow(lock);
        LockPatternView pad = set.findViewById(R.id.lpv_lock);
        // A four-cell first drawing is accepted, and the screen asks for it again with
        // scan_pw_tip_3.
        draw(pad, 0, 1, 2, 5);
        assertEquals(set.getString(R.string.scan_pw_tip_3), text(set, R.id.tv_lock_draw));
        // The pad is disabled for a while after each drawing, so the next drawing waits until it
        // is enabled.
        AppDriver.waitUntil("the pad for the second drawing", pad::isEnabled, 3000);
        draw(pad, 0, 1, 2, 5);
        assertTrue(set.isFinishing());

        // Relaunching to the login screen leads on to the unlock screen because a pattern is now
        // stored.
        Activity login = AppDriver.launchToLogin();
        Activity unlock = AppDriver.follow(login);
        assertTrue(unlock instanceof CGesturePwdStartOpenActivity);
        LockPatternView startPad = unlock.findViewById(R.id.lpv_start_lock);
        draw(startPad, 0, 3, 6, 7);
        // A wrong pattern shows 4 tries left and starts no activity.
        assertEquals(triesLeft(unlock, 4), text(unlock, R.id.tv_start_lock));
        assertNull(shadowOf(unlock).peekNextStartedActivity());
        AppDriver.pause(1100); // the screen's 1 s "clear the wrong pattern" delay
        draw(startPad, 0, 1, 2, 5);
        Activity in = AppDriver.follow(unlock);
        assertTrue(in instanceof IHomeMainActivity);
        assertEquals("alice1", in.getIntent().getStringExtra("accname"));
        // The unlocked home screen receives the account name and login_isauto set to 1.
        assertEquals(1, in.getIntent().getIntExtra("login_isauto", -1));
    }

    @Test
    public void shortOrUnconfirmedPatternsAreNotSetAndTurningOffNeedsTheRightOne() {
        Activity lock = lockSettings();
        AppDriver.tap(lock.findViewById(R.id.linearLayout_stopPush_lock));
        Activity set = AppDriver.follow(lock);
        LockPatternView pad = set.findViewById(R.id.lpv_lock);
        // Three cells are too few, and scan_pw_tip_2 is shown.
        draw(pad, 0, 1, 2);
        assertEquals(set.getString(R.string.scan_pw_tip_2), text(set, R.id.tv_lock_draw));
        AppDriver.waitUntil("the pad again", pad::isEnabled, 3000);
        draw(pad, 0, 4, 8, 7);
        AppDriver.waitUntil("the pad again", pad::isEnabled, 3000);
        // This second drawing differs from 0,4,8,7, so scan_pw_tip_8 is shown and nothing is
        // stored.
        draw(pad, 0, 4, 8, 5);
        assertEquals(set.getString(R.string.scan_pw_tip_8), text(set, R.id.tv_lock_draw));
        assertNull(MySharedPreferenceUtil.getString(set, "lock_pwd", null));
        AppDriver.waitUntil("the pad again", pad::isEnabled, 3000);
        // The first drawing survives the mismatch, so one more matching drawing stores it, in the
        // order drawn.
        draw(pad, 0, 4, 8, 7);
        assertEquals("0,4,8,7", MySharedPreferenceUtil.getString(set, "lock_pwd", null));

        // changing it: the old pattern checked, then back before a new one is drawn keeps the old one
        lock = lockSettings();
        AppDriver.tap(lock.findViewById(R.id.change_lock));
        Activity change = AppDriver.follow(lock);
        // Drawing the old pattern passes the check; leaving through ivback before a new pattern is
        // drawn leaves lock_pwd as it was.
        draw(change.findViewById(R.id.lpv_lock), 0, 4, 8, 7);
        AppDriver.tap(change.findViewById(R.id.ivback));
        assertTrue(change.isFinishing());
        assertEquals("0,4,8,7", MySharedPreferenceUtil.getString(change, "lock_pwd", null));

        lock = lockSettings();
        AppDriver.tap(lock.findViewById(R.id.close_lock));
        Activity off = AppDriver.follow(lock);
        LockPatternView offPad = off.findViewById(R.id.lpv_lock);
        draw(offPad, 0, 1, 2, 5);
        // Turning the lock off with a wrong pattern counts down tries as on the unlock screen and
        // keeps the pattern.
        assertEquals(triesLeft(off, 4), text(off, R.id.tv_lock_draw));
        assertEquals("0,4,8,7", MySharedPreferenceUtil.getString(off, "lock_pwd", null));
        draw(offPad, 0, 4, 8, 7);
        assertTrue(off.isFinishing());
        // The right pattern finishes the screen and removes lock_pwd.
        assertNull(MySharedPreferenceUtil.getString(off, "lock_pwd", null));
    }

    @Test
    public void fiveWrongPatternsOnTheNextStartLogOut() {
        // The pattern is written directly instead of through the settings screens.
        MySharedPreferenceUtil.putString(home, "lock_pwd", "0,4,8,7");
        Activity unlock = AppDriver.follow(AppDriver.launchToLogin());
        LockPatternView pad = unlock.findViewById(R.id.lpv_start_lock);
        // Five wrong drawings, each followed by the screen's 1 s delay before the pattern is
        // cleared.
        for (int i = 0; i < 5; i++) {
            draw(pad, 2, 4, 6, 7);
            AppDriver.pause(1100);
        }
        Activity login = AppDriver.follow(unlock);
        // After the fifth, the login screen opens with the pattern removed and the saved login
        // type and password emptied.
        assertTrue(login instanceof BLoginByDralenexActivity);
        assertNull(MySharedPreferenceUtil.getString(login, "lock_pwd", null));
        assertEquals("", login.getSharedPreferences("login_type", 0).getString("login_type", null));
        assertEquals("", login.getSharedPreferences("userinfo", 0).getString("userpwd", null));
    }

    /** From the home screen's menu: the safety centre, then its gesture password row once the centre's check is over. */
    private Activity lockSettings() {
        AppDriver.fromDrawer(home, R.id.amm_safe_linear);
        // The row is shown after the 500 ms idle but stays disabled until the safety centre's
        // check ends, which may take up to 20 s.
        AppDriver.idle(500);
        assertTrue("the gesture password row is shown", home.findViewById(R.id.fms_gesturepwd_linear).isShown());
        AppDriver.waitUntil("the safety check over", home.findViewById(R.id.fms_gesturepwd_linear)::isEnabled, 20000);
        AppDriver.tap(home.findViewById(R.id.fms_gesturepwd_linear));
        Activity lock = AppDriver.follow(home);
        assertTrue(lock instanceof CGesturePwdActivity);
        return lock;
    }

    /** A finger across the pattern view's cells (0..8, row by row). */
    private static void draw(LockPatternView pad, int... cells) {
        // The usable area inside the padding, split below into a 3 by 3 grid.
        int w = pad.getWidth() - pad.getPaddingLeft() - pad.getPaddingRight();
        int h = pad.getHeight() - pad.getPaddingTop() - pad.getPaddingBottom();
        assertTrue("the pattern view is laid out", w > 0 && h > 0);
        long t = SystemClock.uptimeMillis();
        // Sends cells.length + 1 events: DOWN on the first cell, MOVE on each following cell, and
        // UP on the last cell again, which is why k reaches cells.length and the index is clamped.
        for (int k = 0; k <= cells.length; k++) {
            int cell = cells[Math.min(k, cells.length - 1)];
            // Cell centre from column cell % 3 and row cell / 3; e.g. cell 5 with w = h = 300
            // gives x = left padding + 2.5 * 100 = 250 and y = top padding + 1.5 * 100 = 150.
            float x = pad.getPaddingLeft() + (cell % 3 + 0.5f) * w / 3;
            float y = pad.getPaddingTop() + (cell / 3 + 0.5f) * h / 3;
            int action = k == 0 ? MotionEvent.ACTION_DOWN : k == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // All events share down time t, and each comes 10 ms after the one before.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * k, action, x, y, 0));
        }
    }

    private static String triesLeft(Activity activity, int left) {
        // The expected hint is the count placed between the screen's two strings.
        return activity.getString(R.string.start_lock_inputpw_count) + left + activity.getString(R.string.start_lock_inputpw_count1);
    }
}
