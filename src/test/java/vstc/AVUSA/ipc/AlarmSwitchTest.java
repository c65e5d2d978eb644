/*
 * An alarm centre is opened for a camera from its settings, with the app run under the Chinese
 * locale qualifier. The camera is first awaited online with alarm support recorded for it. Opening
 * goes through the centre list and a dialog with a permission choice, and ends with the cloud
 * holding the centre's id and the camera a new access permission. Tapping the settings entry again
 * leads to the closing screen, which clears the centre on the cloud and marks the alarm status
 * closed locally.
 */
package vstc.AVUSA.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cloud.CloudServer;
import vstc.AVUSA.AppDriver;
import vstc.AVUSA.Hosts;
import vstc.AVUSA.client.R;
import vstc.AVUSA.data.LocalCameraData;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc2.nativecaller.NativeCaller;

/** A camera's alarm messages to an alarm centre, switched on and off from its settings (offered in China only). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class AlarmSwitchTest {
    static final String DID = "VSTC123456ABCDE";

    @Test
    public void switchAlarmMessagesOnAndOff() throws Exception {
        Hosts.start();
        CloudServer.register("alice1", "secret1");
        CloudServer.addDevice("alice1", DID, "Garden", "888888", "0");
        CloudServer.addAlarmCenter("c1", "Center One", "Street 1", "CN");
        NativeCaller.Camera cam = NativeCaller.addCamera(DID, "888888");
        Activity home = AppDriver.logIn("alice1", "secret1");
        // Before opening settings the camera must report status 2 and its alarm support must be
        // stored as "1"; the wait allows 20 s.
        AppDriver.waitUntil("the camera on line", () -> LocalCameraData.getCameraStatus(DID) == 2
                && "1".equals(MySharedPreferenceUtil.getAlarmSupport(home, DID)), 20000);

        Activity set = openSettings(home);
        AppDriver.tap(set.findViewById(R.id.csvs_alarm_relative));
        Activity centres = AppDriver.follow(set);
        assertTrue(centres instanceof IPClistActivity);
        ListView lv = centres.findViewById(R.id.ipclist);
        AppDriver.waitUntil("the alarm centres", () -> AppDriver.visibleText(centres).contains("Center One"), 5000);
        AppDriver.tap(lv.getChildAt(0).findViewById(R.id.ipc_item_open));
        Dialog open = ShadowDialog.getLatestDialog();
        // The wait ends only when the cloud holds centre "c1" for the device and the dialog's bind
        // button is shown.
        AppDriver.waitUntil("the centre opened on the cloud", () -> "c1".equals(alarmCentre())
                && open.findViewById(R.id.bind_button) != null && open.findViewById(R.id.bind_button).isShown(), 5000);
        // the dialog turns to the choices' step with a smooth scroll, run by drawn frames (none here): a finger on the pager ends it there
        AppDriver.tap(open.findViewById(R.id.viewpagers));
        // the three permission choices, each with its picture; the middle one tapped
        for (int id : new int[] {R.id.left, R.id.middle, R.id.right}) {
            View choice = open.findViewById(id);
            assertTrue("a choice laid out", choice.getWidth() > 0 && choice.getHeight() > 0);
        }
        AppDriver.tap(open.findViewById(R.id.middle));
        // The looper is idled so the bind button's label is updated after the choice.
        AppDriver.idle(100);
        assertEquals(centres.getString(R.string.userset_bind), AppDriver.text(open.getWindow().getDecorView(), R.id.bind_button));
        AppDriver.tap(open.findViewById(R.id.bind_button));
        AppDriver.waitUntil("the camera bound", centres::isFinishing, 5000);
        // Choosing the middle option and binding leaves the camera's access permission at "254"
        // and the stored alarm status at 0.
        assertEquals("254", cam.accessPermission);
        assertEquals(0, MySharedPreferenceUtil.getAlarmStatue(home, DID));

        // With a centre open, the same settings entry now leads to the closing screen.
        AppDriver.tap(set.findViewById(R.id.csvs_alarm_relative));
        Activity close = AppDriver.follow(set);
        assertTrue(close instanceof IpcCloseActivity);
        assertEquals(close.getString(R.string.ipc_close), AppDriver.text(close, R.id.close_icon));
        AppDriver.tap(close.findViewById(R.id.close_icon));
        AppDriver.waitUntil("the centre closed", close::isFinishing, 5000);
        // Closing clears the device's centre id on the cloud to an empty string, and the stored
        // status becomes -1.
        assertEquals("", alarmCentre());
        assertEquals(-1, MySharedPreferenceUtil.getAlarmStatue(home, DID));
    }

    /**
     * The centre id stored for the first device of the account.
     */
    private static String alarmCentre() {
        return CloudServer.devices("alice1").get(0).get("alarm_center_id");
    }

    /** The camera's settings from its row on the home screen. */
    private static Activity openSettings(Activity home) {
        AppDriver.tap(home.findViewById(R.id.imc_more_relative));
        AppDriver.tap(home.findViewById(R.id.imib_setting_liner));
        Activity set = AppDriver.follow(home);
        // The settings screen is given 300 ms of looper time before its views are tapped.
        AppDriver.idle(300);
        return set;
    }
}
