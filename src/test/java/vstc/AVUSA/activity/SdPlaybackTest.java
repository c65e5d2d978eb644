/*
 * Drives the home screen's SD-card button against a simulated camera whose card holds recordings.
 * It checks the recordings screen's day title, day arrows and list, playback with its seek bar,
 * the toast shown when the card status is 0, pause and resume, and seeking by a drag. start sets
 * up the account and a card with two recordings on 8 March 2024, at 10:00 (60) and 09:00 (30), and
 * tests may add older ones. openSdCard waits for the camera to be on line, opens the row's panel
 * through openMore, taps the SD button and waits for the list's adapter; times reads the list back
 * as text.
 */
package vstc.AVUSA.activity;

import static org.robolectric.util.ReflectionHelpers.getField;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vstc.AVUSA.AppDriver.text;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import cloud.CloudServer;
import vstc.AVUSA.AppDriver;
import vstc.AVUSA.Hosts;
import vstc.AVUSA.client.R;
import vstc.AVUSA.data.LocalCameraData;
import vstc2.nativecaller.NativeCaller;

/** The SD card's recordings by date, from the home screen's SD button; one played back. */
@RunWith(RobolectricTestRunner.class)
public class SdPlaybackTest {

    private static final String DID = "VSTC123456ABCDE";
    /**
     * The pattern reads "20240307201500" as 7 March 2024, 20:15:00; SimpleDateFormat is not
     * thread-safe, and here it is only called from the test methods.
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyyMMddHHmmss");

    @Test
    public void recordingsByDatePlayBack() throws Exception {
        NativeCaller.Camera cam = start("carol3");
        // An older recording, on 7 March; its size field is what the seek bar's maximum must equal
        // below.
        NativeCaller.Recording older = cam.addRecording(DAY.parse("20240307201500"), 5);
        Activity home = AppDriver.logIn("carol3", "secret3");
        ITFPlayActivity sd = openSdCard(home);
        // The screen opens on the newest day, 03-08, and the left arrow is labelled with the
        // previous day that has recordings, 03-07.
        assertEquals("03-08", text(sd, R.id.atp_title_center_tv));
        assertEquals("03-07", text(sd, R.id.atp_leftarrow_tv));
        // The list puts the later recording first: 10:00:00 above 09:00:00.
        assertEquals("[10:00:00, 09:00:00]", times(sd));

        AppDriver.tap(sd.findViewById(R.id.atp_leftarrow_iv));
        assertEquals("[20:15:00]", times(sd));
        ListView list = sd.findViewById(R.id.atp_listview);
        // Position 0 is the only row of 7 March, 20:15:00.
        list.performItemClick(null, 0, 0);

        // The renderer is reached by two reflective reads, the play fragment and then its
        // mGLFRenderer; frames are awaited under the recording's filename.
        AppDriver.waitForFrames(getField(getField(sd, "atp_play_fragment"), "mGLFRenderer"), older.filename);
        SeekBar bar = sd.findViewById(R.id.atp_seekbar);
        assertEquals(older.size, bar.getMax());
        // Playback has reached the end when the progress equals the recording's size; the limit is
        // 10000 ms.
        AppDriver.waitUntil("the seek bar at the end", () -> bar.getProgress() == older.size, 10000);
        assertTrue(text(sd, R.id.atp_play_time_tv), text(sd, R.id.atp_play_time_tv).startsWith("2024-03-07 20:15:0"));
    }

    @Test
    public void noCardIsToldAndDaysStepBothWays() throws Exception {
        NativeCaller.Camera cam = start("dave44");
        cam.addRecording(DAY.parse("20240307201500"), 5);
        cam.addRecording(DAY.parse("20240306071000"), 5);
        // A card status of 0 makes the SD button show a toast and start no screen.
        cam.sdStatus = 0;
        Activity home = AppDriver.logIn("dave44", "secret3");
        // Status 2 is the same on-line value that openSdCard waits for.
        AppDriver.waitUntil("the camera on line", () -> LocalCameraData.getCameraStatus(DID) == 2, 20000);
        openMore(home);
        AppDriver.tap(home.findViewById(R.id.imc_sd_liner));
        AppDriver.waitForToast(home, R.string.sdcard_status_info);
        assertNull(shadowOf(home).getNextStartedActivity());

        // With the status back at 1, the same button opens the recordings screen.
        cam.sdStatus = 1;
        ITFPlayActivity sd = openSdCard(home);
        // Left steps back one day that has recordings: 03-07 (20:15), then 03-06 (07:10). Right
        // then steps forward again to 03-07 and 03-08.
        AppDriver.tap(sd.findViewById(R.id.atp_leftarrow_iv));
        assertEquals("[20:15:00]", times(sd));
        AppDriver.tap(sd.findViewById(R.id.atp_leftarrow_iv));
        assertEquals("[07:10:00]", times(sd));
        AppDriver.tap(sd.findViewById(R.id.atp_rightarrow_iv));
        assertEquals("[20:15:00]", times(sd));
        AppDriver.tap(sd.findViewById(R.id.atp_rightarrow_iv));
        assertEquals("[10:00:00, 09:00:00]", times(sd));
    }

    @Test
    public void pauseHoldsAndSeekGoesOnFromThere() throws Exception {
        start("fran66");
        ITFPlayActivity sd = openSdCard(AppDriver.logIn("fran66", "secret3"));
        ((ListView) sd.findViewById(R.id.atp_listview)).performItemClick(null, 0, 0);
        SeekBar bar = sd.findViewById(R.id.atp_seekbar);
        // Waits until the progress has moved off 0, so the pause below acts on a playing
        // recording.
        AppDriver.waitUntil("the recording playing", () -> bar.getProgress() > 0, 5000);

        AppDriver.tap(sd.findViewById(R.id.fpv_pause_iv));
        // 300 ms lets the pause take effect; the progress then must not change over the next 700
        // ms.
        AppDriver.pause(300);
        int held = bar.getProgress();
        AppDriver.pause(700);
        assertEquals("paused", held, bar.getProgress());
        AppDriver.tap(sd.findViewById(R.id.fpv_pause_iv));
        // A second tap resumes, and the progress must pass the held value within 3000 ms.
        AppDriver.waitUntil("playing on", () -> bar.getProgress() > held, 3000);

        // a drag of the seek bar to three quarters: the recording goes on from 10:00:45
        int x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 3 / 4;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2, 0));
        // 45 is three quarters of the 60 passed for the 10:00 recording that row 0 plays, so the
        // time must read 10:00:4x.
        AppDriver.waitUntil("the time after the seek",
                () -> text(sd, R.id.atp_play_time_tv).startsWith("2024-03-08 10:00:4"), 5000);
        // Allows one sixtieth of the maximum below three quarters; for a maximum of 60 the
        // progress must be at least 45 - 1 = 44.
        assertTrue(bar.getProgress() >= bar.getMax() * 3 / 4 - bar.getMax() / 60);
    }

    /** The cloud account with the camera, whose card holds two recordings of 8 March 2024. */
    private static NativeCaller.Camera start(String account) throws Exception {
        Hosts.start();
        CloudServer.register(account, "secret3");
        CloudServer.addDevice(account, DID, "Garden", "888888", "0");
        NativeCaller.Camera cam = NativeCaller.addCamera(DID, "888888");
        // Any recordings already on the camera are removed, under the camera's monitor, so each
        // test starts from exactly the two below.
        synchronized (cam) {
            cam.recordings.clear();
        }
        cam.addRecording(DAY.parse("20240308100000"), 60);
        cam.addRecording(DAY.parse("20240308090000"), 30);
        return cam;
    }

    /** The home screen's SD-card button, once the camera is on line: the recordings screen, its list come. */
    private static ITFPlayActivity openSdCard(Activity home) {
        AppDriver.waitUntil("the camera on line", () -> LocalCameraData.getCameraStatus(DID) == 2, 20000);
        openMore(home);
        AppDriver.tap(home.findViewById(R.id.imc_sd_liner));
        // peekNextStartedActivity leaves the intent in place, so follow can still take it on the
        // next line.
        AppDriver.waitUntil("the recordings screen", () -> shadowOf(home).peekNextStartedActivity() != null, 3000);
        ITFPlayActivity sd = (ITFPlayActivity) AppDriver.follow(home);
        // Waits up to 5000 ms until the list has an adapter, since times reads the list through
        // it.
        AppDriver.waitUntil("the list", () -> ((ListView) sd.findViewById(R.id.atp_listview)).getAdapter() != null, 5000);
        return sd;
    }

    /**
     * The camera row's "more" opens the panel with the SD button. The row is drawn anew when the camera's arming state
     * comes after its on-line state, which closes the panel: a user then taps "more" once more.
     */
    private static void openMore(Activity home) {
        // On each poll, "more" is tapped only when the SD button is hidden, so a redraw that
        // closes the panel gets it reopened; the wait ends once the button is shown, with a limit
        // of 5000 ms.
        AppDriver.waitUntil("the SD button in the row's panel", () -> {
            if (!home.findViewById(R.id.imc_sd_liner).isShown()) {
                AppDriver.tap(home.findViewById(R.id.imc_more_relative));
            }
            return home.findViewById(R.id.imc_sd_liner).isShown();
        }, 5000);
    }

    /** The times of the recordings the list shows. */
    private static String times(Activity sd) {
        ListView list = sd.findViewById(R.id.atp_listview);
        List<String> times = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built by calling the adapter's getView with a null view, so the text is
            // read without the list being laid out.
            View row = list.getAdapter().getView(i, null, list);
            times.add(((TextView) row.findViewById(R.id.itp_time_iv)).getText().toString());
        }
        return times.toString();
    }
}
