/*
 * Drives the firmware upgrade screen against the test hosts: a simulated camera from NativeCaller
 * and a firmware list from CloudServer. The first test reaches the screen through camera settings.
 * It waits until both versions are shown, confirms the dialog, and checks that the camera took the
 * new version and restarted once. The second test opens the screen by intent three times, each
 * after changing the camera's version or the cloud's list. It checks the button's visibility, the
 * toasts, and that the special firmware installs only after a LAN search has found the camera.
 */
package vstc.AVUSA.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cloud.CloudServer;
import vstc.AVUSA.AppDriver;
import vstc.AVUSA.Hosts;
import vstc.AVUSA.client.R;
import vstc.AVUSA.data.LANCamera;
import vstc2.nativecaller.NativeCaller;

/** The camera's firmware against the cloud's latest of its series; the upgrade restarts the camera on it. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpgradeTest {
    /**
     * Device ID used by both tests; openUpgrade passes it as the "cameraid" extra.
     */
    static final String DID = "VSTC123456ABCDE";

    @Test
    public void upgradeTheFirmware() throws Exception {
        Hosts.start();
        // The returned handle is kept so the test can read the camera's sysver and reboot count
        // after the upgrade.
        NativeCaller.Camera cam = NativeCaller.addCamera(DID, "888888");
        CloudServer.addFirmware("48.68.64.21", "firmware 48.68.64.21".getBytes());
        Activity set = AppDriver.cameraSettings(DID, "2");
        AppDriver.tap(set.findViewById(R.id.csvs_upgrade_relative));
        Activity fw = AppDriver.follow(set);
        // The cloud's version must come first and the camera's on the next line, and the update
        // button must be shown, before the tap; the wait gives up after 5000 ms.
        AppDriver.waitUntil("the versions", () -> AppDriver.visibleText(fw).contains("48.68.64.21\n48.68.64.20\n")
                && fw.findViewById(R.id.btn_update).isShown(), 5000);
        AppDriver.tap(fw.findViewById(R.id.btn_update));
        // The short idle lets the confirmation dialog appear, so getLatestDialog returns it.
        AppDriver.idle(100);
        AppDriver.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Both conditions must hold together, so the reboot count must be exactly 1.
        AppDriver.waitUntil("the camera upgraded", () -> "48.68.64.21".equals(cam.sysver) && cam.reboots == 1, 5000);
    }

    /** No firmware known or the camera's the latest: nothing offered. An old special firmware goes up through the LAN only. */
    @Test
    public void nothingToOfferAndSpecialFirmware() throws Exception {
        Hosts.start();
        NativeCaller.Camera cam = AppDriver.connectedCamera(DID);
        // With no firmware in the cloud, only the camera's version is shown and the update button
        // stays hidden.
        Activity none = openUpgrade();
        AppDriver.waitUntil("the camera's version", () -> AppDriver.visibleText(none).contains("48.68.64.20"), 5000);
        assertEquals(View.GONE, none.findViewById(R.id.btn_update).getVisibility());
        // Tapping the version row with nothing to offer gives the updatefirmware_faile toast.
        AppDriver.tap(none.findViewById(R.id.service_sysver));
        assertEquals(none.getString(R.string.updatefirmware_faile), ShadowToast.getTextOfLatestToast());

        // When the cloud holds the camera's own version there is still no button, but the toast
        // differs and the camera is not restarted.
        CloudServer.addFirmware("48.68.64.20", "firmware 48.68.64.20".getBytes());
        Activity same = openUpgrade();
        AppDriver.waitUntil("the versions", () -> AppDriver.visibleText(same).contains("48.68.64.20\n48.68.64.20"), 5000);
        assertEquals(View.GONE, same.findViewById(R.id.btn_update).getVisibility());
        AppDriver.tap(same.findViewById(R.id.service_sysver));
        assertEquals(same.getString(R.string.updatefirmware_same_faile), ShadowToast.getTextOfLatestToast());
        assertEquals(0, cam.reboots);

        // The camera moves to an older 48.50 version and the cloud gets a newer one of that
        // series, so the button is offered.
        cam.sysver = "48.50.64.30";
        CloudServer.addFirmware("48.50.64.50", "firmware 48.50.64.50".getBytes());
        Activity special = openUpgrade();
        AppDriver.waitUntil("the newer version", () -> special.findViewById(R.id.btn_update).isShown(), 5000);
        AppDriver.tap(special.findViewById(R.id.btn_update));
        AppDriver.idle(100);
        AppDriver.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        AppDriver.waitForToast(special, R.string.camera_upgrade_firmware_notalan); // refused off the LAN
        // The refused upgrade leaves the camera's version unchanged.
        assertEquals("48.50.64.30", cam.sysver);

        // Once the LAN search lists the DID in localCameraset, the same button and dialog succeed;
        // this wait is longer, 10 s.
        LANCamera.startSearchLANCamera();
        AppDriver.waitUntil("the camera found on the LAN", () -> LANCamera.localCameraset.contains(DID), 5000);
        AppDriver.tap(special.findViewById(R.id.btn_update));
        AppDriver.idle(100);
        AppDriver.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        AppDriver.waitUntil("the camera upgraded through the LAN", () -> "48.50.64.50".equals(cam.sysver), 10000);
    }

    /** The upgrade screen as the settings screen opens it for a camera on line. */
    private static Activity openUpgrade() {
        // Starts the screen straight away, without the settings screen, with the DID as its only
        // extra.
        return AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), SFirmWareUpgradeActivity.class).putExtra("cameraid", DID));
    }
}
