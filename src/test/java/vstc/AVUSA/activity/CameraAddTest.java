/*
 * Checks adding a camera from the home screen's add menu in three ways: by typing its UID and
 * password, by refusing bad input, and by scanning a QR code. handAddScreen seeds the cloud
 * account, logs in and walks the menus to the hand-add screen. It also stores the home activity in
 * a field that the first test reads afterwards, so it must run before home is used. Results are
 * read back from the home list's visible text, from toasts and from CloudServer's device list.
 */
package vstc.AVUSA.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.hardware.Camera;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import cloud.CloudServer;
import vstc.AVUSA.AppDriver;
import vstc.AVUSA.Hosts;
import vstc.AVUSA.client.R;
import vstc2.nativecaller.NativeCaller;

/** A camera added by hand from the home screen's add menu. */
@RunWith(RobolectricTestRunner.class)
public class CameraAddTest {

    @Test
    public void addsACameraByItsUidAndPassword() throws Exception {
        Activity hand = handAddScreen();
        // The native camera is registered under the normalised UID before Add is tapped, so the
        // app can reach it once added.
        NativeCaller.addCamera("VSTC123456ABCDE", "888888");
        AppDriver.type(hand, R.id.editDevName, "Kitchen");
        // The UID is typed in lower case with dashes, yet the list and the cloud must hold
        // VSTC123456ABCDE, so it is upper-cased and its dashes are removed before saving.
        AppDriver.type(hand, R.id.editDID, "vstc-123456-abcde");
        AppDriver.type(hand, R.id.editPwd, "888888");
        AppDriver.tap(hand.findViewById(R.id.btnAdd));
        assertTrue(hand.isFinishing());

        AppDriver.waitUntil("the camera on line in the list", () -> AppDriver.visibleText(home).contains("Kitchen\nVSTC123456ABCDE\nOnline"), 15000);
        // The cloud account is polled on its own rather than assumed from the list.
        AppDriver.waitUntil("the camera in the cloud", () -> CloudServer.devices("alice1").size() == 1, 5000);
        Map<String, String> device = CloudServer.devices("alice1").get(0);
        assertEquals("VSTC123456ABCDE", device.get("uid"));
        assertEquals("Kitchen", device.get("nickname"));
    }

    @Test
    public void refusesAnEmptyUidOrPasswordAndOneAlreadyListedOrMalformed() throws Exception {
        // Seeds VSTC123456ABCDE in the cloud so the duplicate case has a listed camera to collide
        // with.
        Activity hand = handAddScreen("VSTC123456ABCDE");
        AppDriver.type(hand, R.id.editPwd, "888888");
        // The UID field is still empty here, so the first refusal is for the missing UID even
        // though a password is set.
        assertRefused(hand, "Enter the camera's UID.");
        AppDriver.type(hand, R.id.editDID, "VSTC123456ABCDE");
        AppDriver.type(hand, R.id.editPwd, "");
        assertRefused(hand, "Enter a password.");
        AppDriver.type(hand, R.id.editPwd, "888888");
        assertRefused(hand, "The camera is in the list already.");
        // A UID that is not already listed, 12345, gets the format message.
        AppDriver.type(hand, R.id.editDID, "12345");
        assertRefused(hand, "The UID is not in the right format.");
        // After four refusals the account still holds only the seeded camera.
        assertEquals(1, CloudServer.devices("alice1").size());
    }

    @Test
    public void scanningTheCamerasQrCodeFillsInItsUid() throws Exception {
        Activity hand = handAddScreen();
        AppDriver.tap(hand.findViewById(R.id.two_code));
        ATwoDimensionCodeScanActivity scan = (ATwoDimensionCodeScanActivity) AppDriver.follow(hand);
        BitMatrix code = new QRCodeWriter().encode("VSTC123456ABCDE", BarcodeFormat.QR_CODE, 300, 300);
        // An NV21 frame of 640x480 has a luma plane of 640*480 = 307200 bytes followed by half as
        // many chroma bytes, 460800 in all; chroma is left at 128.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                // The 300x300 code is centred: x runs from 170 = (640-300)/2 to 469 and y from 90
                // = (480-300)/2 to 389; dark modules get luma 0 and every other pixel 255.
                boolean dark = x >= 170 && x < 470 && y >= 90 && y < 390 && code.get(x - 170, y - 90);
                nv21[y * 640 + x] = (byte) (dark ? 0 : 255);
            }
        }
        // The frame goes straight to the scanner's preview callback together with a camera from
        // Camera.open.
        scan.onPreviewFrame(nv21, Camera.open());
        // A successful decode starts a hand-add screen from the scanner with the decoded UID in
        // its UID field.
        Activity filled = AppDriver.follow(scan);
        assertTrue(filled instanceof AHandAddCameraActivity);
        assertEquals("VSTC123456ABCDE", ((EditText) filled.findViewById(R.id.editDID)).getText().toString());
    }

    /**
     * Home activity from the latest handAddScreen call, read by the first test's list check.
     */
    private Activity home;

    /** Logs in and goes home -> add -> camera -> "scan / serial number". */
    private Activity handAddScreen(String... cloudCameras) throws Exception {
        Hosts.start();
        CloudServer.register("alice1", "secret1");
        for (String did : cloudCameras) {
            CloudServer.addDevice("alice1", did, "Garden", "888888", "0");
        }
        AppDriver.smallCameraList();
        home = AppDriver.logIn("alice1", "secret1");
        // With no cloud cameras there is nothing to wait for, and the condition is true at once.
        AppDriver.waitUntil("the cloud's cameras listed", () -> cloudCameras.length == 0 || AppDriver.visibleText(home).contains("Garden"), 15000);
        // The home layout differs by whether the list is empty, so the add button's id does too.
        AppDriver.tap(home.findViewById(cloudCameras.length == 0 ? R.id.fmi_add_btn : R.id.ihmtb_add_iv));
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dad_camera_linear));
        Activity add = AppDriver.follow(home);
        assertTrue(add instanceof AAddNetCameraActivity);
        AppDriver.tap(add.findViewById(R.id.adc_scan_relative));
        Activity hand = AppDriver.follow(add);
        assertTrue(hand instanceof AHandAddCameraActivity);
        return hand;
    }

    /**
     * Taps Add and expects exactly the given toast while the screen stays open.
     */
    private static void assertRefused(Activity hand, String message) {
        AppDriver.tap(hand.findViewById(R.id.btnAdd));
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertFalse(hand.isFinishing());
    }
}
