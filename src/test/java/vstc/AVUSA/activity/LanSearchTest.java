/*
 * Drives adding a camera found by LAN search. searchScreen logs in and walks from home through the
 * add dialog and the camera row to LAN search. foundScreen fakes a connected Wi-Fi network, taps
 * search, waits for the searching screen to start the next one, and returns that found screen. The
 * first test checks the no-Wi-Fi hint and a plain bind. The second gives the simulated camera its
 * own password, so binding needs it, and awaitPasswordChecked confirms each check by polling
 * CardSonicActivity's type for the DID.
 */
package vstc.AVUSA.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import cloud.CloudServer;
import vstc.AVUSA.AppDriver;
import vstc.AVUSA.Hosts;
import vstc.AVUSA.client.R;
import vstc.AVUSA.smart.CardSonicActivity;
import vstc2.nativecaller.NativeCaller;

/** A camera on the phone's Wi-Fi found by a LAN search and added. */
@RunWith(RobolectricTestRunner.class)
public class LanSearchTest {

    @Test
    public void findsTheCameraOnTheLanAndAddsIt() throws Exception {
        Activity search = searchScreen();
        NativeCaller.addCamera("VSTC123456ABCDE", "888888");

        // no Wi-Fi: a hint, no search
        AppDriver.tap(search.findViewById(R.id.btn_add_camera_main_lan_buttom));
        // Before foundScreen sets up Wi-Fi, the same button opens the no-Wi-Fi hint.
        assertTrue(AppDriver.follow(search) instanceof ALanNetSearchCameraNoWifiTipActivity);

        // Reuses the search screen after the hint was followed.
        Activity found = foundScreen(search);
        assertTrue(AppDriver.visibleText(found).contains("UID:VSTC123456ABCDE"));
        AppDriver.tap(found.findViewById(R.id.bind_button));
        AppDriver.waitUntil("the camera on line in the list", () -> AppDriver.visibleText(home).contains("VSTC123456ABCDE\nOnline"), 15000);
        // The bound camera is the account's first cloud device.
        assertEquals("VSTC123456ABCDE", CloudServer.devices("alice1").get(0).get("uid"));
    }

    @Test
    public void aCameraWithAPasswordOfItsOwnIsAddedOnlyWithThatPassword() throws Exception {
        Activity search = searchScreen();
        // The camera's password differs from the 888888 used elsewhere, so binding stops at a
        // password dialog.
        NativeCaller.addCamera("VSTC123456ABCDE", "cam4321");
        Activity found = foundScreen(search);
        AppDriver.tap(found.findViewById(R.id.bind_button));
        AppDriver.idle(100);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // An empty field is refused with a toast.
        AppDriver.tap(ask.findViewById(R.id.pwd_button));
        assertEquals("Enter a password.", ShadowToast.getTextOfLatestToast());
        ((EditText) ask.findViewById(R.id.editWifiPwd)).setText("888888");
        AppDriver.tap(ask.findViewById(R.id.pwd_button));
        // A wrong password gives type 8; 2.5 s later the dialog is still showing and the cloud has
        // no device.
        awaitPasswordChecked(8);
        AppDriver.idle(2500);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(CloudServer.devices("alice1").isEmpty());
        ((EditText) ask.findViewById(R.id.editWifiPwd)).setText("cam4321");
        AppDriver.tap(ask.findViewById(R.id.pwd_button));
        // The camera's own password gives type 2, and the camera is then added with that password.
        awaitPasswordChecked(2);
        AppDriver.waitUntil("the camera on line in the list", () -> AppDriver.visibleText(home).contains("VSTC123456ABCDE\nOnline"), 15000);
        assertEquals("cam4321", CloudServer.devices("alice1").get(0).get("password"));
    }

    /**
     * The logged-in account's home screen, set by searchScreen; both tests read the camera list
     * from it.
     */
    private Activity home;

    /** The found screen asks the camera's web server (real time) whether the password entered is right (2) or not (8). */
    private static void awaitPasswordChecked(int type) throws InterruptedException {
        // Polls every 50 ms on the wall clock and fails once 10 s have passed without the expected
        // type.
        long end = System.currentTimeMillis() + 10000;
        while (CardSonicActivity.getType("VSTC123456ABCDE") != type) {
            assertTrue("the password checked", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /** Logs in and goes home -> add -> camera -> "LAN search". */
    private Activity searchScreen() throws Exception {
        Hosts.start();
        CloudServer.register("alice1", "secret1");
        AppDriver.smallCameraList();
        home = AppDriver.logIn("alice1", "secret1");
        AppDriver.tap(home.findViewById(R.id.fmi_add_btn));
        // The add button opens a dialog, and its camera row starts the add screen.
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dad_camera_linear));
        Activity add = AppDriver.follow(home);
        AppDriver.tap(add.findViewById(R.id.adc_search_relative));
        return AppDriver.follow(add);
    }

    /** On the phone's Wi-Fi: "search", and the screen that shows what it found. */
    private static Activity foundScreen(Activity search) {
        ConnectivityManager cm = (ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network, so the search button starts the search instead of the
        // hint.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppDriver.tap(search.findViewById(R.id.btn_add_camera_main_lan_buttom));
        Activity searching = AppDriver.follow(search);
        assertTrue(searching instanceof ALanNetSearchCameraDurationActivity);
        // The searching screen starts the found screen by itself once the camera turns up; the
        // wait allows 15 s.
        AppDriver.waitUntil("the camera found", () -> shadowOf(searching).peekNextStartedActivity() != null, 15000);
        Activity found = AppDriver.follow(searching);
        assertTrue(found instanceof CardSonicActivity);
        return found;
    }
}
