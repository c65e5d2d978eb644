/*
 * Drives the app under Robolectric through adding a picture door bell from start to finish. An
 * account is registered on CloudServer and a simulated bell is added to DeviceSimulator. The test
 * then logs in, walks the intro, Wi-Fi and search screens, and binds the bell that is found. It
 * checks that the bell received the home Wi-Fi credentials and that the account holds it under the
 * expected uid, type and name. It then switches picture pushes off on the bell's settings screen
 * and cancels a delete. Each screen is reached from the activity the previous tap started, and
 * simulator and server state carry over from step to step.
 */
package vstc.AVUSA.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vstc.AVUSA.AppDriver.text;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import cloud.CloudServer;
import elle.home.database.OneDev;
import smarthome.DeviceSimulator;
import vstc.AVUSA.AppDriver;
import vstc.AVUSA.Hosts;
import vstc.AVUSA.client.R;

@RunWith(RobolectricTestRunner.class)
public class DoorBellSetupTest {

    /**
     * 17345 in decimal. Its hex digits reappear in the access point name DoorBell-43C1, and its
     * decimal form appears in the cloud uid checked below.
     */
    private static final long BELL = 0x43C1L;

    @Test
    public void setUpThePictureDoorBell() throws Exception {
        Hosts.start();
        // The same name and password are used for the log-in below; register gives null instead of
        // a userid when the name is already taken.
        CloudServer.register("dave44", "secret4");
        DeviceSimulator.addDevice(BELL, DeviceSimulator.DOORBELL, 1);
        // The first network starts as Home, changes to DoorBell-43C1 while the bell is bound, and
        // goes back to Home once the bell is configured.
        AppDriver.onWifi("Home", "Home", "DoorBell-43C1");
        Activity home = AppDriver.logIn("dave44", "secret4");

        AppDriver.tap(home.findViewById(R.id.fmi_add_btn));
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dad_takepic_linear));
        Activity intro = AppDriver.follow(home);
        AppDriver.tap(intro.findViewById(R.id.aatd_next_btn));
        assertNull(shadowOf(intro).getNextStartedActivity());  // not before "the light flashes" is ticked
        ((CompoundButton) intro.findViewById(R.id.aatd_cb_next)).setChecked(true);
        AppDriver.tap(intro.findViewById(R.id.aatd_next_btn));
        Activity wifi = AppDriver.follow(intro);
        // The SSID field already holds Home, the network set above, so only the password is typed.
        assertEquals("Home", text(wifi, R.id.asw_wifi_account_et));
        AppDriver.type(wifi, R.id.asw_wifi_pwd_et, "short");
        assertFalse(wifi.findViewById(R.id.asw_next_btn).isEnabled()); // a Wi-Fi password has 8 characters or more
        // homepass1 has 9 characters, enough to enable Next; it is the password the bell must
        // report later.
        AppDriver.type(wifi, R.id.asw_wifi_pwd_et, "homepass1");
        AppDriver.tap(wifi.findViewById(R.id.asw_next_btn));
        Activity search = AppDriver.follow(wifi);
        // Gives the search screen half a second before its bind dialog is taken as the latest
        // dialog.
        AppDriver.idle(500);

        Dialog bind = ShadowDialog.getLatestDialog();
        Gallery bells = bind.findViewById(R.id.dbs_gallery);
        // Only the first gallery entry is used; the check on its SSID text makes sure it is this
        // bell.
        View bell = bells.getChildAt(0);
        assertTrue(text(bell, R.id.ibs_device_ssid).contains("DoorBell-43C1"));
        ((android.widget.EditText) bell.findViewById(R.id.ibs_name)).setText("Front door");
        AppDriver.tap(bell.findViewById(R.id.ibs_bind_btn));

        AppDriver.onWifi("DoorBell-43C1", "Home", "DoorBell-43C1");               // the phone has joined the door bell's access point
        // The bell must take the home SSID first; only then are its password and the configured
        // flag checked.
        AppDriver.waitUntil("the door bell on the home Wi-Fi", () -> "Home".equals(DeviceSimulator.getDevice(BELL).ssid), 10000);
        assertEquals("homepass1", DeviceSimulator.getDevice(BELL).password);
        AppDriver.waitUntil("the door bell restarted on it", () -> DeviceSimulator.getDevice(BELL).configured, 5000);
        AppDriver.onWifi("Home", "Home", "DoorBell-43C1");
        // The search screen finishes only after the phone is back on Home and the bell is
        // configured.
        AppDriver.waitUntil("the door bell on the account", search::isFinishing, 10000);
        // devices returns copies of the account's entries in the order they were added; with one
        // bell bound, index 0 is that bell.
        Map<String, String> onCloud = CloudServer.devices("dave44").get(0);
        // A long is concatenated in decimal, so this expects 17345#67#1.
        assertEquals(BELL + "#67#1", onCloud.get("uid"));
        assertEquals("D1", onCloud.get("dev_type"));
        assertEquals("Front door", onCloud.get("nickname"));
        assertTrue(OneDev.checkSameDevice(search, "" + BELL));

        // its settings, as the device list opens them: pictures pushed unless switched off
        Activity settings = AppDriver.start(new Intent(home, TakePicDoorBellSettingActivity.class).putExtra("name", "Front door")
                .putExtra("mac", BELL).putExtra("type", (byte) DeviceSimulator.DOORBELL).putExtra("ver", (byte) 1));
        CompoundButton push = settings.findViewById(R.id.atds_message_tb);
        // CloudServer's entry for the bell has no pushState until /device/D1/update stores one. A
        // checked switch here therefore comes from the screen's default, not from a stored value.
        AppDriver.waitUntil("the door bell's settings", push::isChecked, 5000);
        AppDriver.tap(push);
        // /device/D1/update stores pushState, removeState and lowPower from the request, so the
        // stored value reads 0 only after the screen has sent its update.
        AppDriver.waitUntil("pushes off", () -> "0".equals(CloudServer.devices("dave44").get(0).get("pushState")), 5000);
        // A short idle lets the screen handle the server's answer before the switch is checked.
        AppDriver.idle(200);
        assertFalse(push.isChecked());

        // deleting it asks first, each choice named; cancelled, it stays
        AppDriver.tap(settings.findViewById(R.id.atds_delete_linear));
        Dialog delete = ShadowDialog.getLatestDialog();
        // Both labels are read through the dialog's decor view and compared with the app's own
        // strings, not with literal text.
        assertEquals(settings.getString(R.string.str_delete), text(delete.getWindow().getDecorView(), R.id.dd_delete_tv));
        assertEquals(settings.getString(R.string.str_cancel), text(delete.getWindow().getDecorView(), R.id.dd_cancel_tv));
        AppDriver.tap(delete.findViewById(R.id.dd_cancel_tv));
        assertFalse(delete.isShowing());
        // Still one device: the cancel sent no /device/delete, which would have removed the entry.
        assertEquals(1, CloudServer.devices("dave44").size());
    }
}
