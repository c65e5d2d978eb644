/*
 * Alarm logs are put on the simulated cloud for two cameras and a door bell of one account: two
 * from today, one a month back and one two months back with a picture. The test then opens the
 * home screen's message tab. It waits for the older months to load, steps between the preceding
 * month and the recent view, and checks that tapping a camera's entry starts its live view with
 * its id and name. A second test with no logs expects the empty notice instead of the recent list.
 */
package vstc.AVUSA.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import cloud.CloudServer;
import vstc.AVUSA.AppDriver;
import vstc.AVUSA.Hosts;
import vstc.AVUSA.activity.ICameraPlayActivity;
import vstc.AVUSA.client.R;
import vstc2.nativecaller.NativeCaller;

/** The home screen's message tab lists each camera's and door bell's alarms by month from the cloud's digest. */
@RunWith(RobolectricTestRunner.class)
public class AlarmDigestTest {

    private static final String HALL = "VSTC100001HALLA";
    private static final String GATE = "VSTC100002GATEB";
    /**
     * The long is turned into decimal digits by the concatenation, so the id is "17345#67#1".
     */
    private static final String BELL = 0x43C1L + "#67#1"; // a door bell, on the account as the app puts it: mac#type#ver

    @Test
    public void messageTabListsEachCamerasAlarms() throws Exception {
        Hosts.start();
        CloudServer.register("digest1", "secret1");
        CloudServer.addDevice("digest1", HALL, "Hall", "888888", "0");
        CloudServer.addDevice("digest1", GATE, "Gate", "888888", "0");
        CloudServer.addDevice("digest1", BELL, "Front door", "abcdef", "D1");
        NativeCaller.addCamera(HALL, "888888");
        NativeCaller.addCamera(GATE, "888888");
        // Today's date uses the same pattern as monthsAgo, so every log time reads "yyyy-MM-dd
        // HH:mm:ss".
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        CloudServer.addAlarmLog(HALL, today + " 00:00:01", "0", "18", "", "");
        CloudServer.addAlarmLog(GATE, today + " 00:00:02", "0", "1", "", "");
        CloudServer.addAlarmLog(HALL, monthsAgo(1) + " 12:30:00", "0", "18", "", "");
        // Only the door bell's log names a picture, and that picture is put on the cloud on the
        // next line.
        CloudServer.addAlarmLog(BELL, monthsAgo(2) + " 08:15:00", "D1", "10", "visit1.jpg", "");
        CloudServer.addD1Picture("visit1.jpg", AppDriver.png());

        Activity home = AppDriver.logIn("digest1", "secret1");
        AppDriver.fromDrawer(home, R.id.amm_message_linear);
        // few alarms: the list goes on to the month before and the one before that, shown last
        AppDriver.waitUntil("the months before, down to the door bell's visitor", () -> AppDriver.visibleText(home)
                .contains("Front door Door bell\n08:15:00"), 20000);
        // The preceding-month view must show the month-old alarm; the recent view is opened again
        // after it.
        AppDriver.tap(home.findViewById(R.id.tv_preceding_month));
        AppDriver.waitUntil("the month before", () -> AppDriver.visibleText(home).contains("Hall\nMotion alarm\n12:30:00"), 5000);
        AppDriver.tap(home.findViewById(R.id.tv_recently));
        AppDriver.waitUntil("both cameras' alarms", () -> {
            String text = AppDriver.visibleText(home);
            return text.contains("Hall\nMotion alarm\n00:00:01") && text.contains("Gate\nSensor Alarm\n00:00:02");
        }, 5000);

        // An alarm of the list opens its camera's live view.
        ViewGroup list = home.findViewById(R.id.elv_timer_shaft);
        // The loop has no break, so if several rows show the title "Hall" the last one is used.
        View hall = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null && title.getText().toString().equals("Hall")) {
                hall = list.getChildAt(i);
            }
        }
        // Earlier started activities are cleared, so the intent read below is the one started by
        // this tap.
        shadowOf(home.getApplication()).clearNextStartedActivities();
        AppDriver.tap(hall.findViewById(R.id.ll_recently_all));
        Intent live = shadowOf(home).getNextStartedActivity();
        assertEquals(ICameraPlayActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(HALL, live.getStringExtra("cameraid"));
        assertEquals("Hall", live.getStringExtra("camera_name"));
    }

    /** A day (the 15th) of the month the given number of months back, "yyyy-MM-dd". */
    private static String monthsAgo(int months) {
        // Setting the 15th after stepping the month keeps every result a valid day. From the 31st,
        // one month back lands on the shorter month's last day, and the 15th then replaces it.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -months);
        c.set(Calendar.DAY_OF_MONTH, 15);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    @Test
    public void noAlarmsShowsTheEmptyNotice() throws Exception {
        Hosts.start();
        CloudServer.register("digest2", "secret2");
        CloudServer.addDevice("digest2", HALL, "Hall", "888888", "0");
        Activity home = AppDriver.logIn("digest2", "secret2");
        AppDriver.fromDrawer(home, R.id.amm_message_linear);
        // The view is checked for null first, because the tab's layout may not hold it until it
        // loads.
        AppDriver.waitUntil("the empty notice", () -> home.findViewById(R.id.alarm_empty) != null
                && home.findViewById(R.id.alarm_empty).isShown(), 10000);
        // With no alarms, the recent list is not visible.
        assertTrue(home.findViewById(R.id.rl_recently).getVisibility() != View.VISIBLE);
    }
}
