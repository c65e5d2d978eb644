/*
 * Checks which screens and pages the help and online shop rows of the menu's "more" page open, in
 * a Chinese and a French locale set by Robolectric qualifiers. The @Before method logs in and
 * opens that page. Each test taps rows through tap, follows the started activity, and reads the
 * URL the web view last loaded through page.
 */
package vstc.AVUSA.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cloud.CloudServer;
import vstc.AVUSA.AppDriver;
import vstc.AVUSA.Hosts;
import vstc.AVUSA.client.R;

/** Help and the online shop, from the "more" page of the home screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class HelpAndShopTest {

    /**
     * The home screen after login; the "more" page's rows are looked up in it.
     */
    private Activity home;

    @Before
    public void morePage() throws Exception {
        Hosts.start();
        CloudServer.register("alice1", "secret1");
        home = AppDriver.logIn("alice1", "secret1");
        AppDriver.fromDrawer(home, R.id.amm_more_linear);
        AppDriver.idle(500);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void theShopAndTheHelpOpenFromTheMenu() {
        tap(R.id.fmm_online_shop_linear);
        Activity shop = AppDriver.follow(home);
        assertTrue(shop instanceof MOnlineShopActivity);
        assertEquals(shop.getString(R.string.onlineshop), ((TextView) shop.findViewById(R.id.tv_camera_setting_help)).getText().toString());
        // The shop's title comes from the onlineshop string, and its web view loaded the shop's
        // page.
        assertEquals("http://www.vendor.example", page(shop, R.id.wv_help));
        AppDriver.tap(shop.findViewById(R.id.rlback_help));
        assertTrue(shop.isFinishing());

        tap(R.id.fmm_help_linear);
        Activity help = AppDriver.follow(home);
        assertTrue(help instanceof MHelpActivity);
        // In the zh-rCN locale, help opens MHelpActivity on the Chinese FAQ page.
        assertEquals("http://faqmob.vendor.example/zh", page(help, R.id.ah_help_wv));
    }

    @Test
    @Config(qualifiers = "fr")
    public void elsewhereTheHelpIsTheCamerasFaqAndThereIsNoShop() {
        // In the fr locale the shop row is hidden, and help opens a different activity on the
        // Android camera FAQ.
        assertEquals(View.GONE, home.findViewById(R.id.fmm_online_shop_linear).getVisibility());
        tap(R.id.fmm_help_linear);
        Activity help = AppDriver.follow(home);
        assertTrue(help instanceof MHelpInOtherLanguageActivity);
        assertEquals("http://faqmob.vendor.example/en/category/android/ip-camera-android", page(help, R.id.wv_help));
        AppDriver.tap(help.findViewById(R.id.exit_relative));
        assertTrue(help.isFinishing());
    }

    private void tap(int row) {
        // A hidden row fails this assertion instead of being tapped.
        assertTrue("the row is shown", home.findViewById(row).isShown());
        AppDriver.tap(home.findViewById(row));
    }

    private static String page(Activity activity, int webView) {
        // Returns the last URL the shadow WebView recorded for the view with that id.
        return shadowOf((WebView) activity.findViewById(webView)).getLastLoadedUrl();
    }
}
