/*
 * Drives the camera app's infrared and Zigbee screens under Robolectric and checks what reaches
 * the simulated hardware. InfraHubSimulator records each code the hub sends and accepts key
 * presses only while it is studying. DeviceSimulator holds the Zigbee devices, and NativeCaller
 * holds the camera's timed actions. Every test first calls logIn, which starts the hosts,
 * registers the account and camera, and waits until the camera is on line; the other helpers
 * assume this has been done. Helpers then open screens directly by Intent with the camera's DID
 * and PWD, for example addByBrand runs brandList, then pick, then press. Expected codes always
 * come from InfraHubSimulator.libraryCode(type, brand, library, slot).
 */
package vstc.AVUSA.rzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.io.Serializable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cloud.CloudServer;
import com.example.syretro.dao.TimeDao;
import com.vstc.infrasevercheck.InfraProtocol;
import infrahub.InfraHubSimulator;
import smarthome.DeviceSimulator;
import vstc.AVUSA.AppDriver;
import vstc.AVUSA.Hosts;
import vstc.AVUSA.bean.PulgTimeBean;
import vstc.AVUSA.client.R;
import vstc.AVUSA.data.LocalCameraData;
import vstc.AVUSA.utilss.DatabaseUtil;
import vstc2.nativecaller.NativeCaller;

/**
 * Infrared remotes added by brand or learned key by key, then used; a Zigbee bulb and plug; an action the
 * camera's hub sends at a set time. The camera's settings open these screens (SControlFragment's extras), the live
 * view's device list opens a remote's page (ICameraPlayActivity's extras).
 */
@RunWith(RobolectricTestRunner.class)
public class InfraredAndZigbeeTest {

    /**
     * The one camera that every test registers; every helper puts it in its intents, and the
     * simulators are looked up by DID.
     */
    private static final String DID = "VSTC123456ABCDE", PWD = "888888";

    @Test
    public void remotesOfEachKindAddedByBrandThenTheirKeysGoOut() throws Exception {
        logIn();
        // kind, brand, library of the remote in hand, the keys the hub hears (slots), the word on a key of the page and its slot
        Object[][] remotes = {
                {R.id.click_tv, "Tv", "Sony", 1, new int[] {5, 0}, "Vol +", 4},
                {R.id.click_stb, "STB", "ZTE", 0, new int[] {0}, "OK", 15},
                {R.id.click_fan, "Fan", "Midea", 0, new int[] {0}, "Speed", 1},
                {R.id.click_projector, "Projector", "BenQ", 0, new int[] {0}, "PC", 2},
                {R.id.click_box, "Box", "Tmall", 0, new int[] {0}, "OK", 10},
                {R.id.click_switch, "Switch", "Bull", 1, new int[] {0, 1}, "Power", 0}};
        // All six remotes are added before any is used, because the second loop opens each remote
        // by its index in this array, so the order of adding must match these rows.
        for (Object[] r : remotes) {
            // The casts follow the row's column order; r[4] is passed whole as the varargs slot
            // array.
            addByBrand((Integer) r[0], (String) r[1], (String) r[2], (Integer) r[3], (int[]) r[4]);
        }
        for (int pos = 0; pos < remotes.length; pos++) {
            Object[] r = remotes[pos];
            String type = (String) r[1];
            // The control screen opens at position pos and the pager page at the same position; on
            // that page, the view showing the key's word is tapped.
            AppDriver.tap(AppDriver.find(page(control(type, pos), pos), (String) r[5]));
            // Each earlier pass sent exactly one code, so the count to wait for is pos + 1; for
            // example, the Fan (pos 2) waits for 3. The copy is effectively final so the lambda
            // can capture it.
            int sent = pos + 1;
            AppDriver.waitUntil(type + " code sent", () -> InfraHubSimulator.sentCodes(DID).size() == sent, 3000);
            // The expected code is the slot in column 6 of the same brand and library, for example
            // slot 4 of Sony library 1 for "Vol +".
            assertEquals(type, InfraHubSimulator.libraryCode(type, (String) r[2], (Integer) r[3], (Integer) r[6]),
                    InfraHubSimulator.lastSent(DID));
        }
    }

    @Test
    public void airConditionerAddedByBrandThenModeTemperatureAndFanGoOut() throws Exception {
        logIn();
        // The air conditioner is identified from a single key, slot 9 of Gree library 2.
        addByBrand(R.id.click_ac, "Air", "Gree", 2, 9);
        FragmentActivity control = control("Air", 0);
        AppDriver.tap(control.findViewById(R.id.switch_open));  // on: auto, 18 degrees, fan auto
        AppDriver.tap(control.findViewById(R.id.btn_mode));     // cold
        ViewGroup layout = control.findViewById(R.id.layout);
        // The swipe helper drags up by 6 * 112 = 672 px in one move.
        swipe(layout.getChildAt(layout.getChildCount() - 1), 112, 6); // the wheel (text 40 to 200): 18 -> 24 degrees
        AppDriver.tap(control.findViewById(R.id.btn_wind));     // next wind rate
        AppDriver.tap(control.findViewById(R.id.btn_switch));   // off
        // Five codes: switch on, mode, the wheel's new temperature, wind, and off. The swipe
        // yields a single code, not one per degree.
        AppDriver.waitUntil("the codes sent", () -> InfraHubSimulator.sentCodes(DID).size() == 5, 3000);
        // slots: mode base + (temp - 18) * 16 + (wind - 0xB) * 4 + (rate - 7); off is slot 0
        int[] slots = {0x1A1 + 8, 0x001 + 8, 0x001 + 6 * 16 + 8, 0x001 + 6 * 16 + 10, 0};
        // sentCodes is read by index, so this also checks the order the codes went out in.
        for (int i = 0; i < slots.length; i++) {
            assertEquals("code " + i, InfraHubSimulator.libraryCode("Air", "Gree", 2, slots[i]), InfraHubSimulator.sentCodes(DID).get(i));
        }
        // With the remote off, the mode key only shows the setup_air toast, and the count stays at
        // 5.
        AppDriver.tap(control.findViewById(R.id.btn_mode)); // while it is off: nothing goes out
        AppDriver.idle(300);
        assertEquals(5, InfraHubSimulator.sentCodes(DID).size());
        assertEquals(string(R.string.setup_air), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aKeyLearnedByHandIsSentAndAKeyNotLearnedIsNot() throws Exception {
        logIn();
        // The DIY button on the TV brand list opens the screen for learning keys one by one
        // instead of matching a library.
        Activity list = brandList(R.id.click_tv);
        AppDriver.tap(list.findViewById(R.id.diy));
        Activity diy = AppDriver.follow(list);
        AppDriver.idle(300);
        diy = AppDriver.turn(diy); // made again from its saved state: the page keeps its camera and library
        // The power button starts learning; press waits until the hub studies, then feeds it a
        // Samsung code.
        AppDriver.tap(diy.findViewById(R.id.btn_power));
        press("Tv", "Samsung", 0, 5);
        // The learning dialog closes once the hub has heard the key.
        AppDriver.waitUntil("the key learned", () -> !ShadowDialog.getLatestDialog().isShowing(), 3000);
        AppDriver.tap(diy.findViewById(R.id.iv_device_control_delete)); // done
        AppDriver.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        AppDriver.idle(300);
        // As in addByBrand, a saved remote finishes its screen with result code 2000.
        assertTrue(diy.isFinishing());
        assertEquals(2000, shadowOf(diy).getResultCode());

        // Position 0 because this is the only remote. It is turned so that the learned keys are
        // shown to survive the screen being made again.
        FragmentActivity remote = (FragmentActivity) AppDriver.turn(control("Tv", 0)); // the remote's screen turned
        View page = page(remote, 0);
        AppDriver.tap(page.findViewById(R.id.btn_power));
        // lastSent stays null until the first code goes out.
        AppDriver.waitUntil("the learned key sent", () -> InfraHubSimulator.lastSent(DID) != null, 3000);
        assertEquals(InfraHubSimulator.libraryCode("Tv", "Samsung", 0, 5), InfraHubSimulator.lastSent(DID));
        AppDriver.tap(page.findViewById(R.id.btn_mute)); // never learned: offers to learn it, sends nothing
        AppDriver.idle(500);
        // Still one code: the unlearned mute key sent nothing.
        assertEquals(1, InfraHubSimulator.sentCodes(DID).size());
        assertEquals(string(R.string.diy_study_nokey), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        // learned there, and the screen left by the phone's Back key: the key is kept
        AppDriver.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        press("Tv", "Samsung", 0, 6);
        AppDriver.waitUntil("the key learned", () -> !ShadowDialog.getLatestDialog().isShowing(), 3000);
        // The remote screen is left with Back, and a fresh control screen is opened, so the mute
        // key must have been stored, not merely held by the old screen.
        remote.onBackPressed();
        AppDriver.tap(page(control("Tv", 0), 0).findViewById(R.id.btn_mute));
        // Two codes: the power key earlier, then mute.
        AppDriver.waitUntil("the learned key sent", () -> InfraHubSimulator.sentCodes(DID).size() == 2, 3000);
        assertEquals(InfraHubSimulator.libraryCode("Tv", "Samsung", 0, 6), InfraHubSimulator.lastSent(DID));
    }

    @Test
    public void aRemoteNoLibraryMatchesIsRefusedAndOneAddedTwiceIsKeptOnce() throws Exception {
        logIn();
        // The second add of the same library still ends with result 2000, since addByBrand asserts
        // this for both, but it shows rzi_have_add. The database check below proves only one is
        // stored.
        addByBrand(R.id.click_tv, "Tv", "Sony", 1, 5, 0);
        addByBrand(R.id.click_tv, "Tv", "Sony", 1, 5, 0);
        assertEquals(string(R.string.rzi_have_add), ShadowToast.getTextOfLatestToast());
        Activity list = brandList(R.id.click_tv);
        pick(list, "Sony");
        // A Samsung code pressed after picking Sony, so no Sony library can match.
        press("Tv", "Samsung", 0, 5); // a Samsung's power key: no Sony library holds it
        // Polls for up to 5 s for an AlertDialog with this message; String.valueOf keeps a null
        // message from throwing.
        AppDriver.waitUntil("the refusal", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && string(R.string.rzi_study_formweb).equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())), 5000);
        AppDriver.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE)); // cancel
        AppDriver.idle(300);
        assertTrue(list.isFinishing());
        // The list finishes without result 2000, so the refused remote does not count as added.
        assertFalse(shadowOf(list).getResultCode() == 2000);
        DatabaseUtil db = new DatabaseUtil(list);
        db.open();
        // Exactly one remote row for the camera: neither the duplicate nor the refused remote was
        // stored. try-with-resources closes the cursor before db.close.
        try (Cursor remotes = db.findRZIDev(DID)) {
            assertEquals(1, remotes.getCount());
        }
        db.close();
    }

    @Test
    public void zigbeeBulbSwitchedOffAndOnThenColouredRed() throws Exception {
        Activity home = logIn();
        // The bulb's code, as typed below, is this number in hex; one digit higher finds no
        // device.
        DeviceSimulator.Device bulb = DeviceSimulator.addDevice(0x00124B0001020304L, DeviceSimulator.ZIGBEE_LIGHT, 1);
        bulb.on = true; // switched on at the wall
        // Type 1 is the "control part" path, which opens the code capture screen.
        Activity capture = kindOpened(1, R.id.click_bulb); // a code no device near the camera has: not paired
        ((TextView) capture.findViewById(R.id.capture_code)).setText("00124B0001020305");
        AppDriver.tap(capture.findViewById(R.id.capture_ok));
        AppDriver.waitForToast(capture, R.string.zigbee_add_fail);
        // After a failed pairing the capture screen stays open for another try.
        assertFalse(capture.isFinishing());
        pair(R.id.click_bulb, "00124B0001020304");
        // The home screen is shown again so its camera row reloads and includes the newly paired
        // bulb.
        AppDriver.showAgain(home);                                   // the camera's row on the home screen shows the bulb
        GridView devices = home.findViewById(R.id.imib_gridview);
        assertNotNull("the bulb in the camera's row", devices.getAdapter());
        // Index 0 because the bulb is the only device in the camera's row.
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        FragmentActivity control = (FragmentActivity) AppDriver.follow(home);
        View page = page(control, 0); // asks the bulb how it is
        // Before each switch tap, the state reply is delivered so the page toggles from the bulb's
        // real state; without it the tap could send the state the bulb already has.
        answered();
        AppDriver.tap(page.findViewById(R.id.bulb_switch));
        AppDriver.waitUntil("the bulb off", () -> !bulb.on, 3000);
        answered();
        AppDriver.tap(page.findViewById(R.id.bulb_switch));
        AppDriver.waitUntil("the bulb on", () -> bulb.on, 3000);
        AppDriver.tap(page.findViewById(R.id.iv_more_setting));
        Activity colours = AppDriver.follow(control);
        AppDriver.tap(colours.findViewById(R.id.color3));
        // color3 is the red preset: 255, 0, 0.
        AppDriver.waitUntil("the bulb red", () -> bulb.red == 255 && bulb.green == 0 && bulb.blue == 0, 3000);
        AppDriver.drag(colours.findViewById(R.id.seekbar_color), 50); // the colour bar's middle: cyan
        AppDriver.waitUntil("the bulb cyan", () -> bulb.red == 0 && bulb.green == 255 && bulb.blue == 255, 3000);
        AppDriver.drag(colours.findViewById(R.id.seekbar_alpha), 40);
        AppDriver.waitUntil("the bulb at 40", () -> bulb.lux == 40, 3000);
        // After the brightness drag to 40, the colour comes out as 0, 32, 30 (compared as one
        // string).
        assertEquals("0 32 30", bulb.red + " " + bulb.green + " " + bulb.blue); // cyan dimmed, green and blue evened out
    }

    @Test
    public void zigbeePlugSwitchedOnAndOffThenItsTimerSet() throws Exception {
        logIn();
        DeviceSimulator.Device plug = DeviceSimulator.addDevice(0x00124B0001020399L, DeviceSimulator.ZIGBEE_PLUG, 1);
        pair(R.id.click_socket, "00124B0001020399");
        // The plug is the only control device, so it is at pager position 0.
        FragmentActivity control = control("Zigbee_Socket", 0);
        View page = page(control, 0);
        answered();
        // The same view switches both ways; answered before each tap lets the page see the plug's
        // new state.
        AppDriver.tap(page.findViewById(R.id.iv_socket_on));
        AppDriver.waitUntil("the plug on", () -> plug.on, 3000);
        answered();
        AppDriver.tap(page.findViewById(R.id.iv_socket_on));
        AppDriver.waitUntil("the plug off", () -> !plug.on, 3000);
        // the plug page offers no timer ("more" is not supported): the timer screen is opened with the plug's details
        AppDriver.tap(page.findViewById(R.id.iv_more_socket));
        assertEquals(control.getString(R.string.camera_function_notsupport), ShadowToast.getTextOfLatestToast());
        // The tag follows FragmentPagerAdapter's "android:switcher:<pager id>:<position>" naming.
        // Reflection reads the page's device object so that the timer screen gets the same device
        // as its "dev" extra.
        Object dev = ReflectionHelpers.getField(control.getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.vp_device_controldetail_pages + ":0"), "mRziInfraredDevice");
        Activity timer = AppDriver.start(new Intent(control, ZigbeePulgSettingTimingActivity.class)
                .putExtra("did", DID).putExtra("pwd", PWD).putExtra("dev", (Serializable) dev));
        AppDriver.tap(timer.findViewById(R.id.plug_start_switch)); // switched on at 07:30 on Mondays
        View hours = timer.findViewById(R.id.hour_pv), minutes = timer.findViewById(R.id.minute_pv);
        // a wheel's step is 2.8 times its smallest text, an eighth of its height
        swipe(hours, hours.getHeight() * 35 / 100, 7);
        swipe(minutes, minutes.getHeight() * 35 / 100, 30);
        // r1 is the Monday box named in the comment above.
        AppDriver.tap(timer.findViewById(R.id.r1));
        assertEquals("07:30", ((TextView) timer.findViewById(R.id.syretro_opentime)).getText().toString());
        AppDriver.tap(timer.findViewById(R.id.plug_timing_ok));
        assertTrue(timer.isFinishing());
        // The timer is stored locally under the plug's code; the first entry read back is the one
        // just saved.
        PulgTimeBean set = new TimeDao(timer).getAll("00124B0001020399").get(0);
        // The unset stop time reads back as -1:-1, and day is 1 with only r1 ticked.
        assertEquals("07:30 -1:-1 1", set.startHour + ":" + set.startmin + " " + set.endHour + ":" + set.endMin + " " + set.day);
    }

    @Test
    public void theCameraSendsARemotesKeyAtTheTimeSetAndTheListShowsIt() throws Exception {
        logIn();
        addByBrand(R.id.click_tv, "Tv", "Sony", 1, 5, 0);
        // The remote from addByBrand is the only device the timed action can choose.
        Activity times = timedActions();
        Activity set = newTimedAction(times);
        chooseDevice(set);
        // device_action opens the action list; line_close picks "close", and returnResult hands it
        // back to the setting screen.
        AppDriver.tap(set.findViewById(R.id.device_action));
        Activity actions = AppDriver.follow(set);
        AppDriver.tap(actions.findViewById(R.id.line_close));
        AppDriver.returnResult(actions, set);
        TimePicker time = set.findViewById(R.id.timePicker1);
        // With seconds counted from midnight, 0:30 becomes 30 * 60 = 1800, the value asserted as
        // timestart.
        time.setHour(0); // half past midnight (the camera keeps seconds)
        time.setMinute(30);
        ((CheckBox) set.findViewById(R.id.id1)).setChecked(true);
        AppDriver.tap(set.findViewById(R.id.save));
        // Saving sends the action to the camera, and the screen finishes only once this is done.
        AppDriver.waitUntil("the action kept", set::isFinishing, 3000);
        JSONObject action = NativeCaller.getCamera(DID).actions.get(0);
        // The action's name joins type, brand, library and the action word with colons.
        assertEquals("Tv:Sony:1:" + string(R.string.syretro_plug_timing_close), action.getString("name"));
        assertEquals(30 * 60, action.getInt("timestart"));
        assertEquals(1, action.getInt("timevalue"));
        // The command is the packed code of slot 5 of Sony library 1, one of the two keys heard
        // when the remote was added.
        assertEquals(InfraProtocol.packInfraSendData(InfraHubSimulator.libraryCode("Tv", "Sony", 1, 5)), action.getString("cmd"));
        AppDriver.returnResult(set, times);
        // The result is handed back so the list reloads from the camera; polling continues until
        // the row shows 00:30.
        AppDriver.waitUntil("the list", () -> AppDriver.visibleText(times).contains("00:30"), 3000);
        // opened again from the list, it shows what was set
        ListView list = times.findViewById(R.id.timelist);
        // Row 0 is the only action.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity edit = AppDriver.follow(times);
        TimePicker shown = edit.findViewById(R.id.timePicker1);
        assertEquals("00:30", String.format("%02d:%02d", shown.getHour(), shown.getMinute()));
        assertTrue(((CheckBox) edit.findViewById(R.id.id1)).isChecked());
    }

    @Test
    public void aTimedActionWantsADayADeviceAndAnAction() throws Exception {
        logIn();
        addByBrand(R.id.click_tv, "Tv", "Sony", 1, 5, 0);
        Activity set = newTimedAction(timedActions());
        AppDriver.tap(set.findViewById(R.id.save));
        // The checks on save run in this order: day, device, action. Each save below clears one
        // and meets the next.
        assertEquals(string(R.string.defense_nodate), ShadowToast.getTextOfLatestToast());
        ((CheckBox) set.findViewById(R.id.id1)).setChecked(true);
        AppDriver.tap(set.findViewById(R.id.save));
        assertEquals(string(R.string.rzi_setting_device), ShadowToast.getTextOfLatestToast());
        // Before a device is chosen, the action button only repeats the device toast and starts no
        // screen.
        AppDriver.tap(set.findViewById(R.id.device_action)); // no actions to pick before a device
        assertEquals(string(R.string.rzi_setting_device), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(set).getNextStartedActivity());
        chooseDevice(set);
        AppDriver.tap(set.findViewById(R.id.save));
        assertEquals(string(R.string.rzi_setting_action), ShadowToast.getTextOfLatestToast());
        AppDriver.idle(500);
        assertFalse(set.isFinishing());
        // A refused save sends nothing to the camera.
        assertTrue(NativeCaller.getCamera(DID).actions.isEmpty());
    }

    // -- helpers

    private static Activity logIn() throws Exception {
        // The steps run in this order: hosts up, account and camera registered in the cloud,
        // camera known to the native layer, login, then a wait of up to 10 s for status 2, the
        // on-line state named in the wait message.
        Hosts.start();
        CloudServer.register("alice1", "secret1");
        CloudServer.addDevice("alice1", DID, "Garden", PWD, "0");
        NativeCaller.addCamera(DID, PWD);
        Activity home = AppDriver.logIn("alice1", "secret1");
        AppDriver.waitUntil("the camera on line", () -> LocalCameraData.getCameraStatus(DID) == 2, 10000);
        return home;
    }

    // the camera's settings, "timed actions", then "add"
    private static Activity timedActions() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), CameraListTimeActivity.class);
        return AppDriver.start(in.putExtra("cameraid", DID).putExtra("camera_pwd", PWD));
    }

    private static Activity newTimedAction(Activity times) {
        // Proceeds when no dialog was ever shown or the latest one is closed, so the "add" tap is
        // not lost under a dialog still showing while the camera's actions load.
        AppDriver.waitUntil("the camera's actions", () -> ShadowDialog.getLatestDialog() == null
                || !ShadowDialog.getLatestDialog().isShowing(), 3000);
        AppDriver.tap(times.findViewById(R.id.addtime));
        return AppDriver.follow(times);
    }

    private static void chooseDevice(Activity set) {
        // Row 0 is taken, because each test here adds a single remote.
        AppDriver.tap(set.findViewById(R.id.camera_device));
        Activity devices = AppDriver.follow(set);
        ListView devs = devices.findViewById(R.id.device);
        devs.performItemClick(devs.getAdapter().getView(0, null, devs), 0, 0);
        AppDriver.returnResult(devices, set);
    }

    // "add an infrared remote" (type 0) or "add a control part" (type 1) of the camera's settings, then a kind
    private static Activity kindOpened(int type, int kind) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), AddRZIRemoteControlActivity.class);
        // The remote kind buttons are on this screen. The "type" extra chooses between the
        // infrared and control-part lists, as the comment above says.
        Activity add = AppDriver.start(in.putExtra("did", DID).putExtra("pwd", PWD).putExtra("deviceType", "0").putExtra("type", type));
        AppDriver.tap(add.findViewById(kind));
        return AppDriver.follow(add);
    }

    private static Activity brandList(int kind) {
        Activity list = kindOpened(0, kind);
        ListView brands = list.findViewById(R.id.infralist);
        // Waits up to 5 s for the brand list to be filled; the list's "type" extra is used only in
        // the wait message.
        AppDriver.waitUntil("the brands of " + list.getIntent().getStringExtra("type"),
                () -> brands.getAdapter() != null && brands.getAdapter().getCount() > 0, 5000);
        return list;
    }

    // picks the brand, then lets the hub hear the remote's keys it asks for
    private static void addByBrand(int kind, String type, String brand, int lib, int... slots) {
        // The list screen finishes with result 2000 once the hub has heard every slot it asks for;
        // the assert names the kind if not.
        Activity list = brandList(kind);
        pick(list, brand);
        for (int slot : slots) {
            press(type, brand, lib, slot);
        }
        AppDriver.waitUntil(type + " added", list::isFinishing, 5000);
        assertEquals(type, 2000, shadowOf(list).getResultCode());
    }

    private static void pick(Activity list, String brand) {
        ListView brands = list.findViewById(R.id.infralist);
        // find needs the rows laid out before it can match their text.
        AppDriver.idle(100); // the rows laid out on screen
        View row = AppDriver.find(brands, brand);
        // On failure, the message shows all the visible text of the screen.
        assertNotNull(AppDriver.visibleText(list), row);
        // The match is the row's text view, so its parent, the row, is tapped.
        AppDriver.tap(((View) row.getParent()));
    }

    // a key of the remote in hand, pressed when the hub listens
    private static void press(String type, String brand, int lib, int slot) {
        // A key pressed before the hub studies would not be heard, so press waits first.
        // pressRemoteKey reports whether the hub took the code.
        AppDriver.waitUntil(type + ": the hub listening", () -> InfraHubSimulator.isStudying(DID), 5000);
        assertTrue(InfraHubSimulator.pressRemoteKey(DID, InfraHubSimulator.libraryCode(type, brand, lib, slot)));
    }

    // the code on the device's label typed in, as the scanner would read it
    private static void pair(int kind, String code) {
        Activity capture = kindOpened(1, kind);
        ((TextView) capture.findViewById(R.id.capture_code)).setText(code);
        AppDriver.tap(capture.findViewById(R.id.capture_ok));
        // A successful pairing finishes the capture screen with result 2000.
        AppDriver.waitUntil("the device paired", capture::isFinishing, 3000);
        assertEquals(2000, shadowOf(capture).getResultCode());
    }

    // the device's answer back to the page, which switches by the state it last heard
    private static void answered() {
        NativeCaller.flush();
        AppDriver.idle(300);
    }

    private static FragmentActivity control(String type, int pos) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), DeviceControlDetailsActivity.class);
        // pos selects the pager page and type the kind of device. The idle lets the pager make its
        // fragments so page() can find them.
        Activity a = AppDriver.start(in.putExtra("did", DID).putExtra("pwd", PWD).putExtra("pos", pos).putExtra("type", type));
        AppDriver.idle(300);
        return (FragmentActivity) a;
    }

    private static View page(FragmentActivity control, int pos) {
        String tag = "android:switcher:" + R.id.vp_device_controldetail_pages + ":" + pos;
        // Throws if the page at pos has not been made, because findFragmentByTag then returns
        // null.
        return control.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    // drags a wheel up by the given number of steps
    private static void swipe(View wheel, int step, int steps) {
        // A negative distance drags upward; for example, 6 steps of 112 px give -672.
        AppDriver.swipe(wheel, -steps * step, 1);
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
