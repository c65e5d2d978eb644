/*
 * Drives the Wi-Fi bulb, plug and curtain screens under Robolectric against DeviceSimulator, whose
 * devices are looked up by address. The add helper runs the app's own search and bind screens and
 * returns the name the device got. fromList then builds the Intent the device list would send, so
 * each screen can be started directly. Tests act on views and then poll the simulated device's
 * fields with waitUntil. The last test logs in a cloud account and works through the home screen's
 * device rows using the row, status and more helpers.
 */
package vstc.AVUSA.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vstc.AVUSA.AppDriver.text;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.TimeZone;

import cloud.CloudServer;
import smarthome.DeviceSimulator;
import smarthome.DeviceSimulator.Device;
import vstc.AVUSA.AppDriver;
import vstc.AVUSA.Hosts;
import vstc.AVUSA.client.InfraAirActivity;
import vstc.AVUSA.client.R;

/** Bulb, plug and curtain: found and added as the app adds them, then driven from their screens. */
@RunWith(RobolectricTestRunner.class)
public class WifiDeviceControlTest {

    @Before
    public void hosts() throws Exception {
        // Every test needs the hosts running before any device or screen is used.
        Hosts.start();
    }

    @Test
    public void switchABulbAndSetItsColourBrightnessAndSleep() {
        // Each test uses its own address so its device stays separate in the simulator.
        long mac = 0x20A1L;
        String name = add(mac, DeviceSimulator.LIGHT);
        Activity off = AppDriver.start(fromList(mac, name, DeviceSimulator.LIGHT, LightCloseActivity.class));
        View switchView = off.findViewById(R.id.layout);
        // The layout becomes visible only once the bulb's state has been read, so the switch is
        // tapped only after that.
        AppDriver.waitUntil("the bulb's state", () -> switchView.getVisibility() == View.VISIBLE, 5000);
        AppDriver.tap(off.findViewById(R.id.btn_switch));
        AppDriver.waitUntil("the bulb on", () -> device(mac).on, 5000);

        // Switching the bulb on opens the colour screen.
        Activity colour = AppDriver.follow(off);
        AppDriver.drag(colour.findViewById(R.id.seekbar_color), 50);           // half way along the colour bar
        AppDriver.waitUntil("the bulb cyan", () -> device(mac).red == 0 && device(mac).green == 255 && device(mac).blue == 255, 5000);
        AppDriver.tap(colour.findViewById(R.id.color3));            // the red preset
        AppDriver.waitUntil("the bulb red", () -> device(mac).red == 255 && device(mac).green == 0, 5000);
        AppDriver.drag(colour.findViewById(R.id.seekbar_alpha), 40);
        AppDriver.waitUntil("the bulb at 40", () -> device(mac).lux == 40, 5000);
        // With the red preset at brightness 40, the red channel reads 40.
        assertEquals(40, device(mac).red);                             // red, dimmed

        AppDriver.tap(colour.findViewById(R.id.sleep));
        PopupWindow sleep = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppDriver.drag(sleep.getContentView().findViewById(R.id.seekbar_sleep), 1000);   // nearest mark: "15 min"
        AppDriver.waitUntil("the sleep timer", () -> device(mac).sleep != 0, 5000);
        // The sleep time is kept in seconds: 15 minutes = 900.
        assertEquals(900, device(mac).sleep);
        // Allows up to 10 s for the time between setting the timer and reading it back.
        assertTrue("off in 15 minutes, was " + device(mac).sleepRemain() + " s", Math.abs(device(mac).sleepRemain() - 900) < 10);

        AppDriver.tap(colour.findViewById(R.id.img_switch));
        AppDriver.waitUntil("the bulb off", () -> !device(mac).on, 5000);
        // Switching off from the colour screen starts the screen for a bulb that is off.
        assertEquals(LightCloseActivity.class.getName(), shadowOf(colour).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switchAPlugAndSetItsTimer() {
        long mac = 0x10A1L;
        String name = add(mac, DeviceSimulator.PLUG);
        Activity plug = AppDriver.start(fromList(mac, name, DeviceSimulator.PLUG, PlugSettingActivity.class));
        AppDriver.tap(plug.findViewById(R.id.plug_switch));
        AppDriver.waitUntil("the plug on", () -> device(mac).on, 5000);
        assertEquals(plug.getString(R.string.sensor_open), text(plug, R.id.plug_status));
        // The plug's state is changed on the device itself; the screen must show it within 5 s.
        device(mac).on = false;                                      // switched off at the plug itself
        AppDriver.waitUntil("the screen showing it off", () -> plug.getString(R.string.sensor_close).equals(text(plug, R.id.plug_status)), 5000);

        AppDriver.tap(plug.findViewById(R.id.plug_timing));
        Activity timing = AppDriver.follow(plug);
        // Whole hours only: an offset of +5:30 (19,800,000 ms) divides down to 5.
        int zone = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000;
        AppDriver.waitUntil("the plug's clock", () -> device(mac).tzCode == DeviceSimulator.TZ_BASE + zone, 5000);
        AppDriver.pause(1000);                                       // the screen reads the plug's timers meanwhile
        AppDriver.tap(timing.findViewById(R.id.plug_start_switch));  // switch on at ...
        AppDriver.tap(timing.findViewById(R.id.r1));                 // ... Mondays
        AppDriver.tap(timing.findViewById(R.id.r3));                 // ... and Wednesdays
        scroll(timing.findViewById(R.id.hour_pv), 7);
        scroll(timing.findViewById(R.id.minute_pv), 30);
        assertEquals("07:30", text(timing, R.id.syretro_opentime));
        AppDriver.tap(timing.findViewById(R.id.plug_timing_ok));
        assertTrue(timing.isFinishing());
        // The first byte of the first task stays 0 until the task arrives.
        AppDriver.waitUntil("the plug's task", () -> device(mac).tasks[0][0] != 0, 5000);
        byte[] task = device(mac).tasks[0];
        // 1 | 4 = 5, the two bits set by the Monday and Wednesday boxes.
        assertEquals(1 | 4, task[0]);
        assertEquals(7, task[1]);
        assertEquals(30, task[2]);
        assertEquals(1, task[4]);                                    // 1: switch on

        // neither switch on: OK only closes, the plug keeps its one task
        AppDriver.tap(plug.findViewById(R.id.plug_timing));
        Activity again = AppDriver.follow(plug);
        AppDriver.idle(1000);
        AppDriver.tap(again.findViewById(R.id.plug_timing_ok));
        assertTrue(again.isFinishing());
        AppDriver.idle(1000);
        // The second task slot stays empty, so OK added nothing.
        assertEquals(0, device(mac).tasks[1][0]);
    }

    @Test
    public void openStopAndCloseACurtain() {
        long mac = 0x50A1L;
        String name = add(mac, DeviceSimulator.CURTAIN);
        Activity curtain = AppDriver.start(fromList(mac, name, DeviceSimulator.CURTAIN, CurtainSelectActivity.class));
        // Gives the screen time to read the curtain's state before the first tap.
        AppDriver.idle(1000);
        AppDriver.tap(curtain.findViewById(R.id.curtain_open));
        AppDriver.waitUntil("the curtain opening", () -> device(mac).action == 1, 5000);
        // Waits until the curtain has moved at least 20 before stopping, so the stop lands part
        // way.
        AppDriver.waitUntil("the curtain part open", () -> device(mac).position >= 20, 5000);
        AppDriver.tap(curtain.findViewById(R.id.curtain_pause));
        AppDriver.waitUntil("the curtain stopped", () -> device(mac).action == 0, 5000);
        int stoppedAt = device(mac).position;
        assertTrue("stopped part open at " + stoppedAt, stoppedAt > 0 && stoppedAt < 100);
        AppDriver.tap(curtain.findViewById(R.id.curtain_close));
        // Closing from the stopped point can take longer, hence the 10 s wait.
        AppDriver.waitUntil("the curtain closed", () -> device(mac).position == 0 && device(mac).action == 0, 10000);
    }

    @Test
    public void theHomeScreenListsTheDevicesAndDrivesThem() throws Exception {
        long plug = 0x10B1L, bulb = 0x20B1L, air = 0x31B1L;
        CloudServer.register("erin55", "secret5");
        // The two devices are registered only in the cloud and are never added to the simulator.
        CloudServer.addDevice("erin55", 0x50B1L + "#80#1", "Blinds", "abcdef", "C1");     // not answering: off line
        CloudServer.addDevice("erin55", 0x43B1L + "#67#1", "Front door", "abcdef", "D1");
        AppDriver.smallCameraList();
        Activity home = AppDriver.logIn("erin55", "secret5");
        String plugName = add(plug, DeviceSimulator.PLUG);
        String bulbName = add(bulb, DeviceSimulator.LIGHT);
        String airName = add(air, DeviceSimulator.INFRA_AIR);
        ViewGroup list = home.findViewById(R.id.fmi_smart_grid);
        String online = home.getString(R.string.pppp_status_online), offline = home.getString(R.string.device_not_on_line);
        // Each poll redraws the home screen. Five rows are expected: the three added devices plus
        // the two from the cloud. Front door is checked only for its presence.
        AppDriver.waitUntil("the devices listed with their state", () -> {
            AppDriver.showAgain(home);
            return list.getChildCount() == 5 && online.equals(status(list, plugName)) && online.equals(status(list, bulbName))
                    && online.equals(status(list, airName))
                    && offline.equals(status(list, "Blinds")) && row(list, R.id.iss_type_tv, "Front door") != null;
        }, 10000);

        AppDriver.tap(home.findViewById(R.id.fmi_add_btn));         // no camera: the prompt to add one stays below the list
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dad_socket_linear).isShown());
        ShadowDialog.getLatestDialog().dismiss();

        AppDriver.tap(row(list, R.id.iss_type_tv, plugName).findViewById(R.id.iss_power_relative));
        AppDriver.tap(row(list, R.id.iss_type_tv, bulbName).findViewById(R.id.iss_power_relative));
        AppDriver.waitUntil("the plug and the bulb on", () -> device(plug).on && device(bulb).on, 5000);

        // Each call reads the Intent it just started, since getNextStartedActivity removes the one
        // it returns.
        assertEquals(LightCloseActivity.class.getName(), more(home, list, bulbName, R.id.iss_more_iv));
        assertEquals(CurtainSelectActivity.class.getName(), more(home, list, "Blinds", R.id.iss_more_iv));
        assertEquals(TakePicDoorBellSettingActivity.class.getName(), more(home, list, "Front door", R.id.iss_bell_more_relative));
        assertEquals(PlugSettingActivity.class.getName(), more(home, list, plugName, R.id.iss_more_iv));
        // The air conditioner's row hides its start view, but its "more" still opens a screen.
        assertEquals(View.GONE, row(list, R.id.iss_type_tv, airName).findViewById(R.id.iss_start_iv).getVisibility());
        assertEquals(InfraAirActivity.class.getName(), more(home, list, airName, R.id.iss_more_iv));

        // the plug deleted on its screen: gone from the list
        AppDriver.tap(row(list, R.id.iss_type_tv, plugName).findViewById(R.id.iss_more_iv));
        Activity plugScreen = AppDriver.follow(home);
        AppDriver.tap(plugScreen.findViewById(R.id.setting_iv));
        Activity details = AppDriver.follow(plugScreen);
        AppDriver.tap(details.findViewById(R.id.textView1));
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        AppDriver.waitUntil("the plug deleted", details::isFinishing, 5000);
        AppDriver.showAgain(home);
        // Four rows are left after the deletion.
        assertEquals(4, list.getChildCount());
        assertNull(row(list, R.id.iss_type_tv, plugName));

        // "More" shows the list big: the bulb's picture switches it
        AppDriver.switchListType(home);
        ViewGroup tiles = home.findViewById(R.id.fmi_smart_grid);                     // the page's views made anew
        AppDriver.tap(row(tiles, R.id.syretro_scene_item_text, bulbName).findViewById(R.id.syretro_scene_layout));
        AppDriver.waitUntil("the bulb off", () -> !device(bulb).on, 5000);
    }

    /** The home list's row whose TextView of the given id shows the name; null when none. */
    private static View row(ViewGroup list, int id, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // The row's name sits in iss_type_tv; comparing from name keeps a row with null text
            // from throwing.
            if (name.equals(text(list.getChildAt(i), id))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The on-line state that the named device's row shows. */
    private static String status(ViewGroup list, String name) {
        View row = row(list, R.id.iss_type_tv, name);
        // The row's state sits in iss_name_tv; null means no row has this name.
        return row == null ? null : text(row, R.id.iss_name_tv);
    }

    /** Taps a view of the named device's row; returns the screen it opens. */
    private static String more(Activity home, ViewGroup list, String name, int id) {
        AppDriver.tap(row(list, R.id.iss_type_tv, name).findViewById(id));
        // Throws if the tap started no screen.
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    private static Device device(long mac) {
        return DeviceSimulator.getDevice(mac);
    }

    /** The device found by the app's search and added from the screen that shows it; returns the name it got. */
    private static String add(long mac, int type) {
        // The device is put in the simulator first, so the search can find it. Starting the next
        // screen means a device was found.
        DeviceSimulator.addDevice(mac, type, 1);
        Activity search = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), AddDevNewActivity.class)
                .putExtra("type", type).putExtra("locatname", "").putExtra("shownum", 0));
        AppDriver.waitUntil("the device found", () -> shadowOf(search).peekNextStartedActivity() != null, 10000);
        Activity found = AppDriver.follow(search);
        Gallery gallery = found.findViewById(R.id.thumb_gallery);
        // The first device in the gallery is bound; binding finishes the screen with the device's
        // address and its given name.
        AppDriver.tap(gallery.getChildAt(0).findViewById(R.id.bind_button));
        assertTrue(found.isFinishing());
        assertEquals(mac, shadowOf(found).getResultIntent().getLongExtra("mac", 0));
        return shadowOf(found).getResultIntent().getStringExtra("deviceName");
    }

    /** What the device list puts when its "more" button opens a device's screen. */
    private static Intent fromList(long mac, String name, int type, Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("mac", mac).putExtra("devname", name)
                .putExtra("back", 2).putExtra("type", (byte) type);
    }

    /** A finger scrolls the picker up by the given number of rows and lets go. */
    private static void scroll(View picker, int rows) {
        AppDriver.idle(100);                                         // laid out once shown
        // For example, a 400 px picker gives 2.8 * 400 / 8 = 140 px per row, so 7 rows is a drag
        // of -980.
        float row = 2.8f * picker.getHeight() / 8f;                  // PickerView: rows 2.8 small text sizes apart, h/8 each
        assertTrue("the picker laid out", row > 0);
        AppDriver.swipe(picker, -rows * row, rows);
        // Gives the picker time to settle on its row after the finger lets go.
        AppDriver.idle(500);
    }
}
