/*
 * Follows one cloud camera from the home list through its settings: a rename, first refused when
 * blank and then saved, followed by a confirmed delete. Each change is checked in three places:
 * the CloudServer device record, the home list's visible text and AppDriver.storedCameras. The
 * settings screen stays open across both steps. Its result is handed back to home by hand so that
 * home reacts to it.
 */
package vstc.AVUSA.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cloud.CloudServer;
import vstc.AVUSA.AppDriver;
import vstc.AVUSA.Hosts;
import vstc.AVUSA.client.R;
import vstc2.nativecaller.NativeCaller;

/** A camera renamed, then deleted, from its settings. */
@RunWith(RobolectricTestRunner.class)
public class CameraRenameDeleteTest {

    @Test
    public void renamesThenDeletesTheCamera() throws Exception {
        Hosts.start();
        CloudServer.register("alice1", "secret1");
        CloudServer.addDevice("alice1", "VSTC123456ABCDE", "Garden", "888888", "0");
        NativeCaller.addCamera("VSTC123456ABCDE", "888888");
        AppDriver.smallCameraList();
        Activity home = AppDriver.logIn("alice1", "secret1");
        AppDriver.waitUntil("the camera on line", () -> AppDriver.visibleText(home).contains("Garden\nVSTC123456ABCDE\nOnline"), 15000);

        AppDriver.tap(home.findViewById(R.id.imis_more_bottom_relative));
        AppDriver.tap(home.findViewById(R.id.imis_setting_linear));
        // The intent is read before follow so the delete's result can later be delivered to home
        // with receiveResult against this same request.
        Intent toSettings = shadowOf(home).peekNextStartedActivityForResult().intent;
        Activity settings = AppDriver.follow(home);
        assertTrue(settings instanceof SCameraSettingMainActivity);

        // rename: an empty name is refused, a new one goes to the cloud, the list and the database
        AppDriver.tap(settings.findViewById(R.id.csvs_right_arrow_iv));
        Activity name = AppDriver.follow(settings);
        // A single space counts as an empty name: the save is refused with a toast and the screen
        // stays open.
        AppDriver.type(name, R.id.camername, " ");
        AppDriver.tap(name.findViewById(R.id.back));
        assertEquals("Enter a name.", ShadowToast.getTextOfLatestToast());
        assertFalse(name.isFinishing());
        AppDriver.type(name, R.id.camername, "Front door");
        AppDriver.tap(name.findViewById(R.id.back));
        // The screen finishes only once the name is saved, so isFinishing is polled before the
        // cloud record is read.
        AppDriver.waitUntil("the name saved", name::isFinishing, 10000);
        assertEquals("Front door", CloudServer.devices("alice1").get(0).get("nickname"));
        AppDriver.returnResult(name, settings);
        AppDriver.waitUntil("the new name in the list", () -> AppDriver.visibleText(home).contains("Front door\nVSTC123456ABCDE"), 10000);
        // Each stored camera is one string made of its name, a space and its UID.
        assertEquals(List.of("Front door VSTC123456ABCDE"), AppDriver.storedCameras());

        // delete, confirmed
        AppDriver.tap(settings.findViewById(R.id.csvs_delete_linear));
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        AppDriver.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        AppDriver.idle(100);
        assertTrue(settings.isFinishing());
        // The settings result code is passed to home by hand, since finishing settings in the test
        // does not deliver it.
        shadowOf(home).receiveResult(toSettings, shadowOf(settings).getResultCode(), null);
        AppDriver.waitUntil("the camera gone from the cloud", () -> CloudServer.devices("alice1").isEmpty(), 10000);
        // Absence cannot be polled for, so a fixed wait lets home redraw before the list is
        // checked to be without the UID.
        AppDriver.idle(1500);
        assertFalse(AppDriver.visibleText(home).contains("VSTC123456ABCDE"));
        assertEquals(List.of(), AppDriver.storedCameras());
    }
}
