/*
 * Records a short live stream from a simulated camera into a local file and gives those bytes to
 * the cloud server as a playback entry. It then checks that the playback screen downloads the
 * entry, plays it from a tap on the time bar and shows the entry's start time. Last, it writes a
 * 64 by 48 JPEG and checks that the picture screen shows it at that size and closes on its back
 * button. The steps must run in this order: the stream is up before recording starts, recording
 * stops before the file is read, and the entry exists before the screen is built.
 */
package vstc.AVUSA.activity;

import static org.robolectric.util.ReflectionHelpers.getField;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import cloud.CloudServer;
import vstc.AVUSA.AppDriver;
import vstc.AVUSA.Hosts;
import vstc.AVUSA.activity.tools.PicDetailsActivity;
import vstc.AVUSA.client.R;
import vstc2.nativecaller.NativeCaller;

/** A camera's recording played back on the time bar, and a snapshot opened full screen. */
@RunWith(RobolectricTestRunner.class)
public class LocalPlaybackTest {

    private static final String DID = "VSTC123456ABCDE";

    @Test
    public void recordingPlaysAndSnapshotOpens() throws Exception {
        // Starts the test hosts before any camera or cloud call below.
        Hosts.start();
        NativeCaller.addCamera(DID, "888888");
        NativeCaller.StartPPPP(DID, "admin", "888888", 1, "");
        File rec = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rec.h264");
        // Retries the live-stream call until it returns 0, for at most 5000 ms, so recording only
        // starts once the stream call has succeeded.
        AppDriver.waitUntil("the stream", () -> NativeCaller.StartPPPPLivestream(DID, 10, 2) == 0, 5000);
        NativeCaller.RecordLocal(DID, rec.getPath(), 1);
        // Waits until the file holds more than 640 bytes (20 * 32), which the test takes as two
        // seconds of stream; the limit is 5000 ms.
        AppDriver.waitUntil("two seconds recorded", () -> rec.length() > 20 * 32, 5000);
        // Calling RecordLocal again with an empty path and 0 ends the recording before the file's
        // bytes are read below.
        NativeCaller.RecordLocal(DID, "", 0);
        NativeCaller.StopPPPPLivestream(DID);
        // the playback list service's fixed camera and day (PlayBackImpl)
        String key = "20170308100000_20170308100010";
        // The same start_end string is passed twice; its start, 10:00:00, is what the time label
        // is checked against below.
        CloudServer.addPlayback("VSTA004952VTDSE", "2017-03-08:00", key, key, Files.readAllBytes(rec.toPath()));

        // setup() runs the screen through create, start and resume, so its list request and
        // download begin here.
        VideoPalyBackActivity back = Robolectric.buildActivity(VideoPalyBackActivity.class).setup().get();
        File cache = new File(Environment.getExternalStorageDirectory(), "eye4/cloudvideo");
        // The download counts as done only when the cache holds exactly one .H264 file, so a
        // second such file would keep this wait from succeeding; the limit is 10000 ms.
        AppDriver.waitUntil("the recording downloaded", () -> {
            File[] got = cache.listFiles((d, n) -> n.endsWith(".H264"));
            return got != null && got.length == 1;
        }, 10000);
        View bar = back.findViewById(R.id.content);
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point (x 100, y 20), so the bar gets a tap
        // rather than a drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 20, 0));
        // The renderer is read through reflection from the private field myRender, and frames from
        // DID are awaited on it.
        Object render = getField(back, "myRender");
        AppDriver.waitForFrames(render, DID);
        assertEquals(320, (int) getField(render, "mVideoWidth"));
        String time = ((TextView) back.findViewById(R.id.apb_time_record)).getText().toString();
        // Only the prefix 10:00:0 is checked, so any second within the first ten seconds of
        // playback passes.
        assertTrue(time, time.startsWith("10:00:0"));

        // a snapshot opens full screen, and back closes it
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
        // try-with-resources closes the stream, so the file is complete before the screen reads
        // it.
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        PicDetailsActivity pic = (PicDetailsActivity) AppDriver.start(
                new Intent(RuntimeEnvironment.getApplication(), PicDetailsActivity.class).putExtra("file", shot.getPath()));
        Drawable shown = ((ImageView) pic.findViewById(R.id.photo_full_image)).getDrawable();
        // The drawable's intrinsic size must equal the written 64 by 48.
        assertEquals(64, shown.getIntrinsicWidth());
        assertEquals(48, shown.getIntrinsicHeight());
        AppDriver.tap(pic.findViewById(R.id.pic_back));
        // isFinishing is checked right after the tap, with no wait.
        assertTrue(pic.isFinishing());
    }
}
