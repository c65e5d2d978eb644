/*
 * Two Robolectric tests of adding a smart plug. The first registers an account and a simulated
 * plug, walks the three hint screens and the search, and binds the plug that is found. It then
 * checks that the plug took the home Wi-Fi credentials, hands results back down the chain of
 * screens to home, and checks that the plug is on the account. It finishes by renaming the plug
 * through its detail screen and checking the name on the server and on both screens. The second
 * test starts the search with no plug present to see it give up, then tries the rename screen with
 * an empty name and with an unchanged one.
 */
package vstc.AVUSA.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vstc.AVUSA.AppDriver.text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cloud.CloudServer;
import smarthome.DeviceSimulator;
import vstc.AVUSA.AppDriver;
import vstc.AVUSA.Hosts;
import vstc.AVUSA.client.R;

@RunWith(RobolectricTestRunner.class)
public class WifiDeviceAddTest {

    /**
     * Its last four hex digits appear in the access point name EllE.7788 used below; the cloud uid
     * uses its decimal form.
     */
    private static final long PLUG = 0x1122334455667788L;

    @Test
    public void searchAddAndRenameAPlug() throws Exception {
        Hosts.start();
        CloudServer.register("bob22", "secret2");
        DeviceSimulator.addDevice(PLUG, DeviceSimulator.PLUG, 1);
        AppDriver.onWifi("Home", "Home");
        Activity home = AppDriver.logIn("bob22", "secret2");

        AppDriver.tap(home.findViewById(R.id.fmi_add_btn));
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dad_socket_linear));
        Activity hint = AppDriver.follow(home);
        // All three hint screens are passed with a button of the same id.
        AppDriver.tap(hint.findViewById(R.id.infra_hint2_btn_yes));
        Activity hint2 = AppDriver.follow(hint);
        // The second hint comes up with the current network, Home, in its account field; only the
        // Wi-Fi password is typed.
        assertEquals("Home", text(hint2, R.id.login_edit_account));
        AppDriver.type(hint2, R.id.login_edit_pwd, "homepass1");
        AppDriver.tap(hint2.findViewById(R.id.infra_hint2_btn_yes));
        Activity hint3 = AppDriver.follow(hint2);
        // The network is switched before the last hint is confirmed, so the search starts while
        // the phone is on the plug's network.
        AppDriver.onWifi("EllE.7788", "Home");                       // the phone joins the plug's own access point
        AppDriver.tap(hint3.findViewById(R.id.infra_hint2_btn_yes));
        Activity search = AppDriver.follow(hint3);
        // peek leaves the started intent in place, so follow can still take it after the wait.
        AppDriver.waitUntil("the plug found", () -> shadowOf(search).peekNextStartedActivity() != null, 10000);
        Activity found = AppDriver.follow(search);
        Gallery gallery = found.findViewById(R.id.thumb_gallery);
        AppDriver.tap(gallery.getChildAt(0).findViewById(R.id.bind_button));
        // Only the SSID is waited for; the password is checked once the SSID has arrived.
        AppDriver.waitUntil("the plug on the home Wi-Fi", () -> "Home".equals(DeviceSimulator.getDevice(PLUG).ssid), 5000);
        assertEquals("homepass1", DeviceSimulator.getDevice(PLUG).password);

        AppDriver.onWifi("Home", "Home");
        // Results go back one screen at a time, from the found screen down to home, in the reverse
        // of the order the screens were opened. The server is polled only after home has its
        // result.
        AppDriver.returnResult(found, search);
        AppDriver.returnResult(search, hint3);
        AppDriver.returnResult(hint3, hint2);
        AppDriver.returnResult(hint2, hint);
        AppDriver.returnResult(hint, home);
        // devices copies the account's entries; a size of 1 means exactly one device reached the
        // account.
        AppDriver.waitUntil("the plug on the account", () -> CloudServer.devices("bob22").size() == 1, 10000);
        Map<String, String> onCloud = CloudServer.devices("bob22").get(0);
        assertEquals("S1", onCloud.get("dev_type"));
        // The decimal address followed by #16#1; the door bell test expects #67#1 in the same
        // place.
        assertEquals(PLUG + "#16#1", onCloud.get("uid"));

        // the plug's screen, as the device list opens it, then its settings and the new name
        Intent open = new Intent(home, PlugSettingActivity.class).putExtra("mac", PLUG).putExtra("devname", onCloud.get("nickname"))
                .putExtra("back", 2).putExtra("type", (byte) DeviceSimulator.PLUG);
        // The intent carries the nickname the server holds, so the screen starts with the name the
        // app chose when the plug was added.
        Activity plug = AppDriver.start(open);
        AppDriver.tap(plug.findViewById(R.id.setting_iv));
        // Built with Robolectric.buildActivity instead of AppDriver.start so that the controller
        // is kept for the pause and resume below. setup runs create, start and resume on the
        // intent the plug screen started.
        ActivityController<WifiSingleGoodsDetailActivity> details =
                Robolectric.buildActivity(WifiSingleGoodsDetailActivity.class, shadowOf(plug).getNextStartedActivity()).setup();
        Activity detail = details.get();
        AppDriver.tap(detail.findViewById(R.id.title_name_info));
        Activity rename = AppDriver.follow(detail);
        AppDriver.type(rename, R.id.edit_dev_info_rename, "Kettle");
        AppDriver.tap(rename.findViewById(R.id.btn_re));
        // The rename screen finishes after the rename; by then the server must already hold
        // Kettle.
        AppDriver.waitUntil("the rename", rename::isFinishing, 5000);
        assertEquals("Kettle", CloudServer.devices("bob22").get(0).get("nickname"));
        // Pausing and resuming the detail screen matches coming back to it from the rename screen;
        // after that its title must read Kettle.
        details.pause().resume();
        assertEquals("Kettle", text(detail, R.id.title_name_info));
        AppDriver.tap(detail.findViewById(R.id.title_btn_left));  // back on the plug's screen: its title the new name
        // The detail screen's result goes to the plug screen, whose title must follow the new
        // name.
        AppDriver.returnResult(detail, plug);
        assertEquals("Kettle", text(plug, R.id.tvtitle));
    }

    @Test
    public void aSearchGivesUpAfterAMinuteAndANewNameIsNeeded() throws Exception {
        Hosts.start();
        Context c = RuntimeEnvironment.getApplication();
        // No plug is put in the simulator in this test, so the search has nothing to find. Here
        // type is an int extra, not the byte the device screens receive.
        Activity search = AppDriver.start(new Intent(c, AddDevNewActivity.class).putExtra("type", DeviceSimulator.PLUG));
        // After 5 s nothing has been started and the screen is still open. After 56 s more, 61 s
        // in all, it has given up and is finishing.
        AppDriver.idle(5000);
        assertNull(shadowOf(search).getNextStartedActivity());
        assertFalse(search.isFinishing());
        AppDriver.idle(56000);
        assertTrue(search.isFinishing());
        assertEquals(c.getString(R.string.add_dev_not_found), ShadowToast.getTextOfLatestToast());

        // renamed to nothing: refused; to the same name: closes, nothing sent
        Activity rename = AppDriver.start(new Intent(c, DevInfoReNameActivity.class).putExtra("mac", "" + PLUG)
                .putExtra("devname", "plug1").putExtra("type", (byte) DeviceSimulator.PLUG).putExtra("ver", (byte) 1));
        // An empty name is refused with the set_cameraname_tipno toast, and the screen stays open.
        AppDriver.type(rename, R.id.edit_dev_info_rename, "");
        AppDriver.tap(rename.findViewById(R.id.btn_re));
        assertEquals(c.getString(R.string.set_cameraname_tipno), ShadowToast.getTextOfLatestToast());
        assertFalse(rename.isFinishing());
        // plug1 is the devname the screen was started with, so an unchanged name only closes it.
        AppDriver.type(rename, R.id.edit_dev_info_rename, "plug1");
        AppDriver.tap(rename.findViewById(R.id.btn_re));
        assertTrue(rename.isFinishing());
    }
}
