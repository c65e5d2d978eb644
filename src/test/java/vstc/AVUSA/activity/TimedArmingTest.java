/*
 * Edits the camera's timed-arming periods through the list, add and edit screens, and checks the
 * packed int that the simulated camera stores in defensePlans. openList goes from the camera
 * settings' alarm tab to the list, addScreen opens the add screen, and setPeriod sets both time
 * pickers. Each add or edit screen's result is handed back to the list with returnResult before
 * the camera value is awaited. periodRules checks the three refusals and limits: a period with no
 * weekday, an end of 00:00 and a full camera.
 */
package vstc.AVUSA.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vstc.AVUSA.AppDriver;
import vstc.AVUSA.Hosts;
import vstc.AVUSA.client.R;
import vstc2.nativecaller.NativeCaller;

/** Timed-arming periods, kept by the camera as start minute, end minute << 12 and weekday bits from 24 (Sunday). */
@RunWith(RobolectricTestRunner.class)
public class TimedArmingTest {
    static final String DID = "VSTC123456ABCDE";
    /**
     * Weekday checkboxes map to bits by this count: id1 to id6 are Monday to Saturday (bits 25 to
     * 30) and id7 is Sunday (bit 24), so id3 below is bit 27.
     */
    static final int MON = 1 << 25, SUN = 1 << 24, TUE = 1 << 26;

    @Test
    public void addChangeAndDeleteAPeriod() throws Exception {
        Hosts.start();
        NativeCaller.Camera cam = NativeCaller.addCamera(DID, "888888");
        Activity list = openList();
        ListView periods = list.findViewById(R.id.std_defense_lv);
        // The camera starts with no periods.
        assertEquals(0, periods.getAdapter().getCount());

        // a period that ends before it starts (over midnight) is kept as entered
        Activity add = addScreen(list);
        setPeriod(add, 22, 0, 6, 30);
        ((CheckBox) add.findViewById(R.id.id1)).setChecked(true);
        ((CheckBox) add.findViewById(R.id.id7)).setChecked(true);
        AppDriver.tap(add.findViewById(R.id.save));
        AppDriver.returnResult(add, list);
        // Worked value: start 22:00 is 22 * 60 = 1320 in the low bits, end 06:30 is 390 shifted
        // left by 12, plus the Monday and Sunday bits.
        AppDriver.waitUntil("the period on the camera and listed", () -> cam.defensePlans[0] == (MON | SUN | 390 << 12 | 1320)
                && AppDriver.visibleText(list).contains("22:00-06:30"), 5000);

        // change: the screen shows the period; end 07:00 on Tuesday only
        shadowOf(periods).performItemClick(0);
        Activity edit = AppDriver.follow(list);
        // The edit screen is filled from the stored period: start hour 22 and Sunday ticked.
        assertEquals(22, (int) ((TimePicker) edit.findViewById(R.id.timePicker1)).getCurrentHour());
        assertTrue(((CheckBox) edit.findViewById(R.id.id7)).isChecked());
        setPeriod(edit, 22, 0, 7, 0);
        ((CheckBox) edit.findViewById(R.id.id1)).setChecked(false);
        ((CheckBox) edit.findViewById(R.id.id7)).setChecked(false);
        ((CheckBox) edit.findViewById(R.id.id2)).setChecked(true);
        AppDriver.tap(edit.findViewById(R.id.start_save));
        AppDriver.returnResult(edit, list);
        // End 07:00 is 420 minutes; Monday and Sunday are cleared, so only the Tuesday bit stays.
        AppDriver.waitUntil("the period changed", () -> cam.defensePlans[0] == (TUE | 420 << 12 | 1320), 5000);

        // delete after confirming
        shadowOf(periods).performItemClick(0);
        Activity del = AppDriver.follow(list);
        AppDriver.tap(del.findViewById(R.id.start_delete));
        // The positive button of the confirmation dialog carries out the delete.
        AppDriver.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        AppDriver.idle(100);
        AppDriver.returnResult(del, list);
        // Slot 0 back to 0 marks the period as gone, and the list then shows none.
        AppDriver.waitUntil("the period deleted", () -> cam.defensePlans[0] == 0, 5000);
        assertEquals(0, periods.getAdapter().getCount());
    }

    /** No weekday is refused; an end of 00:00 is the day's end; a camera with 21 periods takes no more. */
    @Test
    public void periodRules() throws Exception {
        Hosts.start();
        NativeCaller.Camera cam = NativeCaller.addCamera(DID, "888888");
        Activity list = openList();
        Activity add = addScreen(list);
        // 08:00 to 00:00 with no weekday ticked.
        setPeriod(add, 8, 0, 0, 0);
        AppDriver.tap(add.findViewById(R.id.save));
        assertEquals(add.getString(R.string.defense_nodate), ShadowToast.getTextOfLatestToast());
        // The refusal keeps the add screen open.
        assertFalse(add.isFinishing());
        ((CheckBox) add.findViewById(R.id.id3)).setChecked(true);
        AppDriver.tap(add.findViewById(R.id.save));
        AppDriver.returnResult(add, list);
        // Worked value: end 00:00 is stored as 1440, the day's end, shifted by 12; start 08:00 is
        // 480; Wednesday is bit 27.
        AppDriver.waitUntil("the period on the camera", () -> cam.defensePlans[0] == (1 << 27 | 1440 << 12 | 480), 5000);

        // Every slot from index 1 on is filled directly on the camera, with Monday, start 0 and
        // end 60.
        for (int i = 1; i < cam.defensePlans.length; i++) {
            cam.defensePlans[i] = MON | 60 << 12;
        }
        // The list is opened again so that it reads the filled slots.
        Activity full = openList();
        AppDriver.waitUntil("21 periods", () -> ((ListView) full.findViewById(R.id.std_defense_lv)).getAdapter().getCount() == 21, 5000);
        AppDriver.tap(full.findViewById(R.id.std_add_tv));
        // With the list full, tapping add starts no screen and shows a toast instead.
        assertNull(shadowOf(full).getNextStartedActivity());
        assertEquals(full.getString(R.string.camera_defense_plan_full), ShadowToast.getTextOfLatestToast());
    }

    /** The period list, reached from the settings screen's alarm tab as the home screen opens it. */
    private static Activity openList() {
        Activity set = AppDriver.cameraSettings(DID, "2");
        // r4 is the settings screen's alarm tab; 300 ms lets it show before the timing row is
        // tapped.
        AppDriver.tap(set.findViewById(R.id.r4));
        AppDriver.idle(300);
        AppDriver.tap(set.findViewById(R.id.csva_timing_relative));
        Activity list = AppDriver.follow(set);
        // Pending native calls are flushed and the main looper runs for 300 ms before the list is
        // returned, so the tests can read its adapter straight away.
        NativeCaller.flush();
        AppDriver.idle(300);
        return list;
    }

    private static Activity addScreen(Activity list) {
        AppDriver.tap(list.findViewById(R.id.std_add_tv));
        return AppDriver.follow(list);
    }

    /**
     * Hours are given in 0 to 23, the range TimePicker's setCurrentHour uses.
     */
    private static void setPeriod(Activity a, int h1, int m1, int h2, int m2) {
        TimePicker start = a.findViewById(R.id.timePicker1), end = a.findViewById(R.id.timePicker2);
        start.setCurrentHour(h1);
        start.setCurrentMinute(m1);
        end.setCurrentHour(h2);
        end.setCurrentMinute(m2);
    }
}
