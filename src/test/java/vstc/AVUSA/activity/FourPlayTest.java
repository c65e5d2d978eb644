package vstc.AVUSA.activity;

import static org.robolectric.util.ReflectionHelpers.getField;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cloud.CloudServer;
import vstc.AVUSA.AppDriver;
import vstc.AVUSA.Hosts;
import vstc.AVUSA.client.R;
import vstc.AVUSA.data.LocalCameraData;
import vstc.AVUSA.service.BridgeService;
import vstc2.nativecaller.NativeCaller;

/** Four cameras at once, from the home screen's channel button; each pane shows its own camera. */
@RunWith(RobolectricTestRunner.class)
public class FourPlayTest {

    @Test
    public void fourCamerasPlayAtOnce() throws Exception {
        IFourPlayActivity four = openFour("bob22", 4, 4);
        Object page = ((List<?>) getField(four, "fragments")).get(0);
        Set<String> shown = new HashSet<String>();
        for (int i = 0; i < 4; i++) {
            shown.add(showing(page, i));
        }
        assertEquals(4, shown.size());

        // turned, the screen is made again: its panes keep their cameras and show them; a picture frame still on its
        // way to the old page is dropped
        byte[] picture = AppDriver.png();
        ((BridgeService) getField(four, "mBridgeService")).CallBack_VideoData((String) getField(page, "did0"), picture, 0,
                picture.length, 4, 4, 0, picture.length, 0);
        four = (IFourPlayActivity) AppDriver.turn(four);
        page = four.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pfull_viewpager + ":0");
        Set<String> again = new HashSet<String>();
        for (int i = 0; i < 4; i++) {
            again.add(showing(page, i));
        }
        assertEquals(shown, again);

        // the fourth pane's camera drops: made again, that pane no longer waits for it
        String fourth = (String) getField(page, "did3");
        NativeCaller.getCamera(fourth).setOnline(false);
        AppDriver.waitUntil("the camera off line", () -> LocalCameraData.getCameraStatus(fourth) == 6, 10000);
        four = (IFourPlayActivity) AppDriver.turn(four);
        assertEquals(View.GONE, four.findViewById(R.id.showpp3).getVisibility());

        // a tap on a pane opens that camera's live view
        AppDriver.tap(four.findViewById(R.id.topRightFrame));
        ICameraPlayActivity live = (ICameraPlayActivity) AppDriver.follow(four);
        String did = (String) getField(page, "did1");
        assertEquals(did, live.getIntent().getStringExtra("cameraid"));
        AppDriver.waitForFrames(getField(live, "mGLFRenderer"), did);

        four.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(four.isFinishing());
    }

    @Test
    public void fivePlayOnTwoPagesWithoutTheOffLineOne() throws Exception {
        IFourPlayActivity four = openFour("erin55", 6, 5);
        List<?> pages = (List<?>) getField(four, "fragments");
        assertEquals(2, pages.size());
        Set<String> shown = new HashSet<String>();
        for (int i = 0; i < 4; i++) {
            shown.add(showing(pages.get(0), i));
        }
        ((ViewPager) four.findViewById(R.id.pfull_viewpager)).setCurrentItem(1);
        shown.add(showing(pages.get(1), 0));
        assertEquals(5, shown.size());
        assertFalse(shown.contains(did(6)));

        four.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static String did(int i) {
        return "VSTC00000" + i + "ABCDE";
    }

    /** Logs in to an account with n cameras, the first on of them on line, and presses the channel button. */
    private static IFourPlayActivity openFour(String account, int n, int on) throws Exception {
        Hosts.start();
        CloudServer.register(account, "secret2");
        for (int i = 1; i <= n; i++) {
            CloudServer.addDevice(account, did(i), "Cam" + i, "888888", "0");
            if (i <= on) {
                NativeCaller.addCamera(did(i), "888888");
            }
        }
        Activity home = AppDriver.logIn(account, "secret2");
        AppDriver.waitUntil("the cameras' states", () -> {
            int known = 0;
            for (int i = 1; i <= n; i++) {
                int st = LocalCameraData.getCameraStatus(did(i));
                known += st == 2 || st == 6 ? 1 : 0;
            }
            return known == n;
        }, 20000);
        AppDriver.tap(home.findViewById(R.id.ihmtb_rotate_iv));
        return (IFourPlayActivity) AppDriver.follow(home);
    }

    /** The camera a pane shows, once its frames come: the stand-in tints each camera's picture by its DID. */
    private static String showing(Object page, int pane) {
        String did = (String) getField(page, "did" + pane);
        AppDriver.waitForFrames(getField(page, "mGLFRenderer" + pane), did);
        return did;
    }
}
