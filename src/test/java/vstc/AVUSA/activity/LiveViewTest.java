/*
 * Drives the single-camera live view with simulated cameras and checks its effects by reading
 * private fields through reflection: the renderer's Y buffer for frames and their size, the
 * resolution popup, and the function grid. openLiveView sets up an account with two cameras, logs
 * in, waits until both are on line, and taps the camera frame on the home screen. pictures and
 * videos list the files written under external storage. The Rgb565Bitmap shadow, enabled for the
 * whole class by @Config, lets a snapshot copy 16-bit pixels into a bitmap.
 */
package vstc.AVUSA.activity;

import static org.robolectric.util.ReflectionHelpers.getField;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLegacyBitmap;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import cloud.CloudServer;
import vstc.AVUSA.AppDriver;
import vstc.AVUSA.Hosts;
import vstc.AVUSA.client.R;
import vstc.AVUSA.data.LocalCameraData;
import vstc2.nativecaller.NativeCaller;

/** Live view from the home screen: frames, pan and tilt, quality, snapshot and local recording. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LiveViewTest.Rgb565Bitmap.class)
public class LiveViewTest {

    /**
     * The camera the live view opens on.
     */
    private static final String DID = "VSTC123456ABCDE";
    /**
     * The account's second camera, which must be offered in the live view for switching.
     */
    private static final String PORCH = "VSTC654321ABCDE";

    @Test
    public void liveViewPanTiltQualitySnapshotAndRecording() throws Exception {
        ICameraPlayActivity live = openLiveView("alice1");
        NativeCaller.Camera cam = NativeCaller.getCamera(DID);
        Object renderer = getField(live, "mGLFRenderer");
        // lit turns true once any byte of the Y buffer is non-zero.
        AppDriver.waitUntil("frames in the renderer", () -> lit((ByteBuffer) getField(renderer, "yBuffer")), 10000);
        assertTrue("the account's other camera to switch to", AppDriver.visibleText(live).contains("Porch"));

        // a fling from right to left on the video turns the camera right
        View video = live.findViewById(R.id.videoSurface);
        long t = SystemClock.uptimeMillis();
        // A horizontal swipe from x 400 to x 100 at y 300 over 40 ms.
        video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 250, 300, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 300, 0));
        // Checked on the simulated camera's recorded fields, for up to 3 s.
        AppDriver.waitUntil("the camera turning right", () -> cam.lastPtz == 6 && cam.moveX == 1, 3000);

        // the lowest quality: the frames come smaller
        AppDriver.tap(live.findViewById(R.id.iv_land_1080p));
        PopupWindow pop = (PopupWindow) getField(live, "resolutionPopWindow");
        AppDriver.tap(pop.getContentView().findViewById(R.id.ptz_resolution_h264_vga));
        // The Y plane has one byte per pixel, so a capacity of 160 * 96 = 15360 means 160 by 96
        // frames.
        AppDriver.waitUntil("smaller frames", () -> ((ByteBuffer) getField(renderer, "yBuffer")).capacity() == 160 * 96, 5000);

        // snapshot and recording from the function grid
        GridView grid = (GridView) getField(live, "prot_funGridView");
        // Grid item 0 takes a snapshot; item 1 starts and stops recording.
        grid.performItemClick(null, 0, 0);
        AppDriver.idle(500);
        File[] pics = pictures();
        assertEquals(1, pics.length);
        // The name must end in _1, the DID and .jpg.
        assertTrue(pics[0].getName(), pics[0].getName().endsWith("_1" + DID + ".jpg"));
        // The file must decode as an image.
        assertNotNull(BitmapFactory.decodeFile(pics[0].getPath()));

        grid.performItemClick(null, 1, 1);
        // The null check covers the folder not existing yet; the wait is for the first video to
        // pass 320 bytes.
        AppDriver.waitUntil("the recording", () -> videos() != null && videos()[0].length() > 10 * 32, 5000);
        File video1 = videos()[0];
        assertTrue(video1.getName(), video1.getName().matches("Garden_.*\\.mp4"));
        grid.performItemClick(null, 1, 1);
        // After the second click, the length is read once after 300 ms and again 500 ms later;
        // equal lengths mean writing has stopped.
        AppDriver.idle(300);
        long len = video1.length();
        AppDriver.pause(500);
        assertEquals("the recording stopped", len, video1.length());
        // Start and stop left exactly one video file.
        assertEquals(1, videos().length);
    }

    @Test
    public void snapshotsKeptApartAndCameraDropClosesTheView() throws Exception {
        ICameraPlayActivity live = openLiveView("bob22");
        Object renderer = getField(live, "mGLFRenderer");
        AppDriver.waitUntil("frames in the renderer", () -> lit((ByteBuffer) getField(renderer, "yBuffer")), 10000);
        GridView grid = (GridView) getField(live, "prot_funGridView");
        grid.performItemClick(null, 0, 0);
        AppDriver.idle(300);
        grid.performItemClick(null, 0, 0);
        AppDriver.idle(300);
        // Two snapshots in a row make two files.
        assertEquals("a second snapshot beside the first", 2, pictures().length);

        // Taking the camera off line must close the live view with the device_not_on_line toast.
        NativeCaller.getCamera(DID).setOnline(false);
        AppDriver.waitUntil("the live view closed", live::isFinishing, 5000);
        assertEquals(live.getString(R.string.device_not_on_line), ShadowToast.getTextOfLatestToast());
    }

    /** Logs in to an account with two cameras and clicks the camera on the home screen once it is on line. */
    private static ICameraPlayActivity openLiveView(String account) throws Exception {
        Hosts.start();
        CloudServer.register(account, "secret1");
        CloudServer.addDevice(account, DID, "Garden", "888888", "0");
        CloudServer.addDevice(account, PORCH, "Porch", "888888", "0");
        NativeCaller.addCamera(DID, "888888");
        NativeCaller.addCamera(PORCH, "888888");
        Activity home = AppDriver.logIn(account, "secret1");
        AppDriver.waitUntil("the cameras on line",
                () -> LocalCameraData.getCameraStatus(DID) == 2 && LocalCameraData.getCameraStatus(PORCH) == 2, 20000);
        // The tests expect this tap on imc_frame to open the live view on DID.
        AppDriver.tap(home.findViewById(R.id.imc_frame));
        return (ICameraPlayActivity) AppDriver.follow(home);
    }

    private static File[] pictures() {
        return new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
    }

    private static File[] videos() {
        return new File(Environment.getExternalStorageDirectory(), "DCIM/Video").listFiles();
    }

    /**
     * Returns false for a missing buffer and true at the first non-zero byte. Absolute get(i)
     * leaves the buffer's position untouched.
     */
    private static boolean lit(ByteBuffer b) {
        if (b == null) {
            return false;
        }
        for (int i = 0; i < b.capacity(); i++) {
            if (b.get(i) != 0) {
                return true;
            }
        }
        return false;
    }

    /** Robolectric's default (legacy) bitmaps take only 4-byte pixels; a snapshot copies RGB_565 ones, as Android can. */
    @Implements(value = Bitmap.class, isInAndroidSdk = false)
    public static class Rgb565Bitmap extends ShadowLegacyBitmap {
        @RealObject Bitmap real;

        @Implementation
        protected void copyPixelsFromBuffer(Buffer src) {
            // Bitmaps of any other config go to the legacy shadow unchanged.
            if (real.getConfig() != Bitmap.Config.RGB_565) {
                super.copyPixelsFromBuffer(src);
                return;
            }
            // duplicate gives a separate position, so reading does not move the caller's buffer;
            // the shorts are read in native byte order.
            ByteBuffer b = ((ByteBuffer) src).duplicate().order(ByteOrder.nativeOrder());
            int w = real.getWidth(), h = real.getHeight();
            // One int per pixel, filled from one short each in row order.
            int[] px = new int[w * h];
            for (int i = 0; i < px.length; i++) {
                int c = b.getShort() & 0xffff;
                // Widens the 5-6-5 fields to 8 bits each by shifting them to the top of their
                // byte, with alpha 0xff. For example, 0xF800 (all red bits set) gives 0xFFF80000.
                px[i] = 0xff000000 | (c >> 11) << 19 | ((c >> 5) & 0x3f) << 10 | (c & 0x1f) << 3;
            }
            // A stride of w writes all h rows of the bitmap.
            real.setPixels(px, 0, w, 0, 0, w, h);
        }
    }
}
