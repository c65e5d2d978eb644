/*
 * A new camera is added through sound-wave Wi-Fi setup. Audio the app plays is passed to a
 * simulated camera that is waiting for Wi-Fi. The phone is faked as connected to a Wi-Fi network
 * it also sees in its scan results. The test walks through the add screens to the tone-sending
 * screen, then checks that the camera received the network's name and password and shows as online
 * once bound. A second test follows the hotspot (AP) path from its hint screen to the network
 * choice.
 */
package vstc.AVUSA.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.List;

import cloud.CloudServer;
import vstc.AVUSA.AppDriver;
import vstc.AVUSA.Hosts;
import vstc.AVUSA.client.R;
import vstc.AVUSA.smart.CardSonicActivity;
import vstc2.nativecaller.NativeCaller;

/** A new camera told the phone's Wi-Fi by sound, then found on the LAN and added. */
@RunWith(RobolectricTestRunner.class)
public class WifiSetupTest {

    @Test
    public void soundWavesTellTheCameraTheWifiAndTheCameraIsAdded() throws Exception {
        // The simulated services start first, and the account registered next is the one logged in
        // below.
        Hosts.start();
        CloudServer.register("alice1", "secret1");
        Context app = RuntimeEnvironment.getApplication();
        AppDriver.smallCameraList();
        // The camera has not yet joined a network and waits for Wi-Fi details; the asserts near
        // the end read back the SSID and key it received.
        NativeCaller.Camera cam = NativeCaller.addCamera("VSTC123456ABCDE", "888888");
        cam.awaitWifi();
        // Every buffer written to an AudioTrack goes to the simulated camera. Without this
        // listener the tones never reach it and the polling loop below fails after 20 s.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> NativeCaller.hear(data));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connectivity reports a connected Wi-Fi network, so the phone appears to be on Wi-Fi
        // while it sends the tones.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // One WifiInfo object serves as the connection info; its SSID and BSSID are changed later
        // to move the phone to a different network.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("Neighbour");
        shadowOf(wifi).setBSSID("C8:3A:35:44:55:66");
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wm).setConnectionInfo(wifi);
        // Two scanned access points, each BSSID paired with the SSID the connection info uses at
        // that point.
        shadowOf(wm).setScanResults(List.of(ap("Flat12", "C8:3A:35:11:22:33"), ap("Neighbour", "C8:3A:35:44:55:66")));

        Activity home = AppDriver.logIn("alice1", "secret1");
        AppDriver.tap(home.findViewById(R.id.fmi_add_btn));
        // The latest dialog is the one the add button opened; its camera entry leads to the
        // add-camera screen.
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dad_camera_linear));
        Activity add = AppDriver.follow(home);
        AppDriver.tap(add.findViewById(R.id.adc_wificonfig_relative));
        Activity configure = AppDriver.follow(add);
        assertTrue(configure instanceof AWiFiConfigureCameraActivity);
        // the dialog shows the network the phone is on each time it opens
        AppDriver.tap(configure.findViewById(R.id.btn_add_camera_main_tip2_buttom));
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals("Neighbour", ((TextView) first.findViewById(R.id.sonic_wifiname)).getText().toString());
        // Cancelling closes the first dialog, so the next getLatestDialog returns the newly opened
        // one.
        AppDriver.tap(first.findViewById(R.id.pwd_button_cance));
        shadowOf(wifi).setSSID("Flat12");
        shadowOf(wifi).setBSSID("C8:3A:35:11:22:33");
        AppDriver.tap(configure.findViewById(R.id.btn_add_camera_main_tip2_buttom));
        Dialog pwd = ShadowDialog.getLatestDialog();
        assertEquals("Flat12", ((TextView) pwd.findViewById(R.id.sonic_wifiname)).getText().toString());
        ((EditText) pwd.findViewById(R.id.editWifiPwd)).setText("short");
        // "short" has 5 characters, under the 8 the toast asks for, so the dialog stays open.
        AppDriver.tap(pwd.findViewById(R.id.pwd_button));
        assertTrue(pwd.isShowing());
        assertEquals("The Wi-Fi password must have at least 8 characters.", ShadowToast.getTextOfLatestToast());
        ((EditText) pwd.findViewById(R.id.editWifiPwd)).setText("flat12pass");
        // "flat12pass" has 10 characters, enough to pass, and the configure screen moves on to the
        // send screen.
        AppDriver.tap(pwd.findViewById(R.id.pwd_button));
        Activity send = AppDriver.follow(configure);
        assertTrue(send instanceof AWiFiConfigureCameraSendActivity);
        AppDriver.tap(send.findViewById(R.id.btn_add_camera_main_tip3_buttom));
        Activity sending = AppDriver.follow(send);
        assertTrue(sending instanceof AWiFiConfigureCameraDurationActivity);

        // The loop has a 20 s deadline. Each round sleeps 200 ms so real time passes while the
        // tones play, then idles the looper 200 ms to run the app's posted work. It ends once the
        // sending screen starts its next activity.
        long end = System.currentTimeMillis() + 20000;
        while (shadowOf(sending).peekNextStartedActivity() == null) {
            assertTrue("the camera found after the tones", System.currentTimeMillis() < end);
            Thread.sleep(200); // the tones play in real time
            AppDriver.idle(200);
        }
        // The simulated camera decoded both values from the tones it heard.
        assertEquals("Flat12", cam.wifiSsid);
        assertEquals("flat12pass", cam.wifiKey);
        Activity found = AppDriver.follow(sending);
        assertTrue(found instanceof CardSonicActivity);
        AppDriver.tap(found.findViewById(R.id.bind_button));
        // Binding is checked twice: on the home list, which must show the uid followed by Online
        // within 15 s, and on the cloud account's first device.
        AppDriver.waitUntil("the camera on line in the list", () -> AppDriver.visibleText(home).contains("VSTC123456ABCDE\nOnline"), 15000);
        assertEquals("VSTC123456ABCDE", CloudServer.devices("alice1").get(0).get("uid"));
    }

    @Test
    public void apModeLeadsFromItsHintToTheHotspotChoice() {
        // The add screen is started directly with the two extras it reads, both 0.
        Activity add = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), AAddNetCameraActivity.class)
                .putExtra("camera_type", 0).putExtra("startTask", 0));
        AppDriver.tap(add.findViewById(R.id.adc_ap_relative));
        Activity hint = AppDriver.follow(add);
        assertTrue(hint instanceof ApSwitchActivity);
        AppDriver.tap(hint.findViewById(R.id.aas_success_tv));
        assertTrue(AppDriver.follow(hint) instanceof ApSelectWiFiActivity);
    }

    /**
     * A scan result with the given SSID and BSSID; 2437 MHz is the 2.4 GHz band's channel 6.
     */
    private static ScanResult ap(String ssid, String bssid) {
        ScanResult ap = new ScanResult();
        ap.SSID = ssid;
        ap.BSSID = bssid;
        ap.frequency = 2437;
        return ap;
    }
}
