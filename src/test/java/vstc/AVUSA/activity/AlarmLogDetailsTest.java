/*
 * Drives one cloud camera's alarm log from start to finish. The test seeds a cloud account, a
 * camera and two alarm entries a day apart, then logs in. It opens the log for the first listed
 * camera and pages between days. It then checks the details screen for the alarm's picture, text,
 * late-arriving video and emergency call. Steps that depend on loading are polled with
 * AppDriver.waitUntil, and the details activity is torn down in a finally block.
 */
package vstc.AVUSA.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import cloud.CloudServer;
import vstc.AVUSA.AppDriver;
import vstc.AVUSA.Hosts;
import vstc.AVUSA.client.R;
import vstc.AVUSA.client.camerset.AlarmLogActivity;
import vstc.AVUSA.data.LocalCameraData;
import vstc2.nativecaller.NativeCaller;

/** A camera's alarm log by date with its pictures, an alarm's details with its picture, and the call-back number. */
@RunWith(RobolectricTestRunner.class)
public class AlarmLogDetailsTest {

    /**
     * Camera UID used for the cloud device, the native camera and both alarm entries, so all three
     * refer to the same camera.
     */
    private static final String DID = "VSTC200001HALLA";

    @Test
    public void alarmLogByDateDetailsAndCallBack() throws Exception {
        Hosts.start();
        CloudServer.register("log1", "secret1");
        CloudServer.addDevice("log1", DID, "Hall", "888888", "0");
        NativeCaller.addCamera(DID, "888888");
        long now = System.currentTimeMillis();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Today's entry, one second past midnight, carries the file key F1, which the addCloudFile
        // calls fill with a picture and later a video; the date uses the same pattern the date
        // label is compared against below.
        CloudServer.addAlarmLog(DID, day.format(new Date(now)) + " 00:00:01", "0", "18", "", "F1");
        CloudServer.addCloudFile("F1", "image", AppDriver.png());
        // Yesterday's entry is 86400000 ms, one day, earlier and has no file key, so it shows only
        // after paging back.
        CloudServer.addAlarmLog(DID, day.format(new Date(now - 86400000L)) + " 09:30:00", "0", "1", "", "");

        Activity home = AppDriver.logIn("log1", "secret1");
        // The camera's alarm log, opened as the message list opens it for a camera of the list.
        Map<String, Object> camera = LocalCameraData.listItems.get(0);
        // The extras copy the first listed camera's name, status, id, password and user from
        // LocalCameraData, so the log opens for the camera the login put in the list.
        Intent open = new Intent(home, AlarmLogActivity.class)
                .putExtra("camera_name", (String) camera.get("camera_name"))
                .putExtra("pppp_status", (Integer) camera.get("pppp_status"))
                .putExtra("cameraid", (String) camera.get("cameraid"))
                .putExtra("camera_pwd", (String) camera.get("camera_pwd"))
                .putExtra("camera_user", (String) camera.get("camera_user"));
        Activity log = AppDriver.start(open);
        ListView list = log.findViewById(R.id.lv_alarm_log);
        // A single row means yesterday's entry is filtered out by date; the wait also needs F1's
        // image in the row, not whatever it showed at first.
        AppDriver.waitUntil("today's alarm with its picture", () -> list.getChildCount() == 1
                && isPicture(((ImageView) list.getChildAt(0).findViewById(R.id.iv_alarm_log_picture)).getDrawable()), 10000);
        assertTrue(AppDriver.visibleText(log), AppDriver.visibleText(log).contains("Hall\nMotion alarm\n00:00:01"));

        AppDriver.tap(log.findViewById(R.id.iv_alarm_log_prev));
        AppDriver.waitUntil("yesterday's alarm", () -> AppDriver.visibleText(log).contains("Hall\nSensor Alarm\n09:30:00"), 10000);
        // One row on the previous day as well, so each day lists only its own entry.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(day.format(new Date(now - 86400000L)), ((TextView) log.findViewById(R.id.tv_alarm_log_date)).getText().toString());
        AppDriver.tap(log.findViewById(R.id.iv_alarm_log_next));
        AppDriver.waitUntil("today's alarm again", () -> list.getChildCount() == 1 && AppDriver.visibleText(log).contains("00:00:01"), 10000);

        // Its details show the alarm and its picture from the cloud.
        shadowOf(log.getApplication()).clearNextStartedActivities();
        // The started-activity queue was cleared just before, so the next started activity read
        // below is the one this click opens.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The details screen is built from that intent and fully set up, giving it the lifecycle
        // it would have if the app had started it.
        ActivityController<YAlarmLogDetailsActivity> details =
                Robolectric.buildActivity(YAlarmLogDetailsActivity.class, shadowOf(log).getNextStartedActivity()).setup();
        try {
            Activity d = details.get();
            ImageView picture = d.findViewById(R.id.img_playvideo);
            AppDriver.waitUntil("the alarm's picture", () -> isPicture(picture.getDrawable()), 15000);
            // the video, uploaded after the picture, is still asked for and found
            CloudServer.addCloudFile("F1", "video", new byte[16]);
            // videoUrl is read by reflection and polled, because the video file is added only
            // after the picture is already showing.
            AppDriver.waitUntil("the alarm's video", () -> ReflectionHelpers.getField(d, "videoUrl") != null, 5000);
            String shown = AppDriver.visibleText(d);
            assertTrue(shown, shown.contains("Motion alarm\nHall\n" + day.format(new Date(now)) + " 00:00:01"));

            // No call-back number yet: the emergency call offers to set one; it is then dialled.
            AppDriver.tap(d.findViewById(R.id.emergency_call));
            // With no number stored, the dialog's positive button leads to YAlarmLogSetCall, which
            // is reached with AppDriver.follow after a short idle.
            AppDriver.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
            AppDriver.idle(100);
            Activity setCall = AppDriver.follow(d);
            assertTrue(setCall instanceof YAlarmLogSetCall);
            // Spaces around the number are typed on purpose: the call below must go to tel:110, so
            // they are dropped before the number is dialled.
            AppDriver.type(setCall, R.id.et_call_number, " 110 ");
            AppDriver.tap(setCall.findViewById(R.id.tv_set_isok));
            assertTrue(setCall.isFinishing());

            AppDriver.tap(d.findViewById(R.id.emergency_call));
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            // The second tap finds the stored number and asks for confirmation with that number in
            // the message.
            assertTrue(shadowOf(confirm).getMessage().toString().contains("110"));
            AppDriver.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
            AppDriver.idle(100);
            Intent call = shadowOf(d).getNextStartedActivity();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals("tel:110", call.getDataString());
        } finally {
            // Pausing, stopping and destroying in finally releases the details activity even when
            // an assertion or a wait fails.
            details.pause().stop().destroy();
        }
    }

    /**
     * Only a BitmapDrawable holding a bitmap 4 pixels wide counts as the alarm's picture, so an
     * empty view or a drawable of another kind or size keeps the wait going.
     */
    private static boolean isPicture(Drawable drawable) {
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null
                && ((BitmapDrawable) drawable).getBitmap().getWidth() == 4;
    }
}
