/*
 * Runs the camera settings screens against NativeCaller's camera object, whose fields are set
 * before each change and read after it. The first test reports Wi-Fi as connected and logs in. It
 * waits for the camera to be on line and found by the LAN search, then works through the video,
 * time, alarm and Wi-Fi tabs in turn. The second test opens settings through
 * AppDriver.cameraSettings, once with the camera off line and once on line. It then checks the
 * password screen's refusals before a valid change.
 */
package vstc.AVUSA.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

import cloud.CloudServer;
import vstc.AVUSA.AppDriver;
import vstc.AVUSA.Hosts;
import vstc.AVUSA.client.R;
import vstc.AVUSA.data.LANCamera;
import vstc.AVUSA.data.LocalCameraData;
import vstc2.nativecaller.NativeCaller;

/** A camera's settings, opened from the home screen; the camera stand-in holds what is changed. */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest {
    /**
     * UID shared by the cloud device, the native camera and every lookup in both tests.
     */
    static final String DID = "VSTC123456ABCDE";

    @Test
    public void settingsShowAndChangeTheCamera() throws Exception {
        Hosts.start();
        CloudServer.register("alice1", "secret1");
        CloudServer.addDevice("alice1", DID, "Garden", "888888", "0");
        NativeCaller.Camera cam = NativeCaller.addCamera(DID, "888888");
        // The 200 set here must later show as the brightness bar's progress.
        cam.control[1] = 200;
        // The offset is in seconds with the sign inverted: -28800 s is minus 8 hours, which the
        // time tab shows as GMT+08:00.
        cam.tz = -28800;
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active, connected Wi-Fi network is reported to the app before login.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity home = AppDriver.logIn("alice1", "secret1");
        // Status 2 from LocalCameraData together with the camera's name in the list is the
        // condition for going on.
        AppDriver.waitUntil("the camera on line", () -> LocalCameraData.getCameraStatus(DID) == 2
                && AppDriver.visibleText(home).contains("Garden"), 20000);
        LANCamera.startSearchLANCamera();
        // The LAN search is started by hand, and it must list the UID before settings are opened.
        AppDriver.waitUntil("the camera found on the LAN", () -> LANCamera.localCameraset.contains(DID), 5000);

        AppDriver.tap(home.findViewById(R.id.imc_more_relative));
        AppDriver.tap(home.findViewById(R.id.imib_setting_liner));
        Activity set = AppDriver.follow(home);
        assertTrue(set instanceof SCameraSettingMainActivity);
        // A short idle lets the screen fill in before its text is read.
        AppDriver.idle(500);
        assertTrue(AppDriver.visibleText(set).contains("Garden\n" + DID + "\n"));

        // video: the camera's brightness shown; flip and night vision switched on the camera
        AppDriver.tap(set.findViewById(R.id.r2));
        SeekBar brightness = set.findViewById(R.id.seekbar_1);
        AppDriver.waitUntil("the video parameters", () -> brightness.getProgress() == 200, 5000);
        AppDriver.tap(set.findViewById(R.id.csvv_vertical_tb));
        AppDriver.tap(set.findViewById(R.id.csvv_vision_relative));
        // The switches are checked on the camera object rather than on screen, by two control
        // entries becoming 1.
        AppDriver.waitUntil("flip and night vision", () -> cam.control[5] == 1 && cam.control[14] == 1, 5000);

        // time: the camera's zone shown, then set to the phone's
        AppDriver.tap(set.findViewById(R.id.r3));
        AppDriver.waitUntil("the camera's time", () -> AppDriver.visibleText(set).contains("GMT+08:00"), 5000);
        AppDriver.tap(set.findViewById(R.id.csvr_synctime_relative));
        // Same convention as cam.tz: a phone at UTC+8 has rawOffset 28800000 ms, which gives
        // -28800.
        int phoneTz = -TimeZone.getDefault().getRawOffset() / 1000;
        // The camera's clock offset must also come within 5 seconds, so the sync has to set the
        // time as well as the zone.
        AppDriver.waitUntil("the time set", () -> cam.tz == phoneTz && Math.abs(cam.timeOffset) < 5, 5000);

        // alarm: the camera disarmed, then armed
        AppDriver.tap(set.findViewById(R.id.r4));
        AppDriver.waitUntil("the arming state", () -> AppDriver.visibleText(set).contains("Disarmed"), 5000);
        AppDriver.tap(set.findViewById(R.id.csva_arming_tb));
        AppDriver.waitUntil("the camera armed", () -> cam.armed == 1, 5000);

        // Wi-Fi: the camera's scan, a network chosen, its key sent; the camera restarts on it
        AppDriver.tap(set.findViewById(R.id.r1));
        AppDriver.tap(set.findViewById(R.id.csvs_wifi_relative));
        Activity wifi = AppDriver.follow(set);
        AppDriver.tap(wifi.findViewById(R.id.tv_refresh));
        ListView aps = wifi.findViewById(R.id.lv_wifi_list);
        // The camera's scan lists three networks; position 1 is the one later saved, Neighbour.
        AppDriver.waitUntil("the Wi-Fi scan", () -> aps.getAdapter() != null && aps.getAdapter().getCount() == 3, 5000);
        shadowOf(aps).performItemClick(1);
        Activity setWifi = AppDriver.follow(wifi);
        // The first tap, with no key typed, must be refused with the login_password_emput toast.
        AppDriver.tap(setWifi.findViewById(R.id.tv_fulfill));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_password_emput), ShadowToast.getTextOfLatestToast());
        AppDriver.type(setWifi, R.id.et_setwifipwd, "secret99");
        AppDriver.tap(setWifi.findViewById(R.id.tv_fulfill));
        // The key is sent only after this confirmation dialog is accepted.
        AppDriver.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        AppDriver.waitUntil("the Wi-Fi set", setWifi::isFinishing, 5000);
        assertEquals("Neighbour", cam.wifiSsid);
        assertEquals("secret99", cam.wifiKey);
        AppDriver.waitUntil("the camera restarted", () -> cam.reboots > 0, 3000);
        // Exactly one restart follows the Wi-Fi change.
        assertEquals(1, cam.reboots);
    }

    /** Settings of an off-line camera offer nothing; the password screen refuses an empty, short or unconfirmed password. */
    @Test
    public void passwordRulesAndOfflineCamera() throws Exception {
        Hosts.start();
        NativeCaller.Camera cam = NativeCaller.addCamera(DID, "888888");
        cam.setOnline(false);
        Activity off = AppDriver.cameraSettings(DID, "6");
        assertEquals(View.GONE, off.findViewById(R.id.csvs_itemwhole_linear).getVisibility());
        assertTrue(AppDriver.visibleText(off).contains(off.getString(R.string.cameraset_camera_offline)));
        assertFalse(off.findViewById(R.id.r2).isEnabled());

        // opened while the home screen still shows it connecting: on line once the camera answers
        cam.setOnline(true);
        Activity set = AppDriver.cameraSettings(DID, "0");
        AppDriver.waitUntil("the camera on line", () -> set.findViewById(R.id.csvs_itemwhole_linear).isShown(), 5000);
        AppDriver.tap(set.findViewById(R.id.csvs_pwd_relative));
        Activity pwd = AppDriver.follow(set);
        // Each row holds the new password, its confirmation and the name of the string resource
        // the toast must show; getIdentifier turns that name into its id.
        String[][] refused = {{"", "", "pwd_no_empty"}, {"abc12", "abc12", "shortpwd"}, {"Str0ngPw", "Str0ngPx", "wrong_twopwd"}};
        for (String[] r : refused) {
            AppDriver.type(pwd, R.id.cdws_newpwd_et, r[0]);
            AppDriver.type(pwd, R.id.cdws_confirmpwd_et, r[1]);
            AppDriver.tap(pwd.findViewById(R.id.cdws_ok_btn));
            int msg = pwd.getResources().getIdentifier(r[2], "string", pwd.getPackageName());
            assertEquals(pwd.getString(msg), ShadowToast.getTextOfLatestToast());
        }
        // After a pause the camera still has its old password, so none of the refused attempts
        // reached it.
        AppDriver.idle(500);
        assertEquals("888888", cam.pwd);
        AppDriver.type(pwd, R.id.cdws_newpwd_et, "Str0ngPw");
        AppDriver.type(pwd, R.id.cdws_confirmpwd_et, "Str0ngPw");
        AppDriver.tap(pwd.findViewById(R.id.cdws_ok_btn));
        AppDriver.waitUntil("the password set", pwd::isFinishing, 5000);
        // The accepted password reaches the camera's pwd field by the time the screen finishes.
        assertEquals("Str0ngPw", cam.pwd);
    }
}
