/*
 * Checks how the home screen merges the cameras stored on the phone with the account's cloud list.
 * The test maps the login to a database, writes two stored cameras, adds three cloud devices and
 * two simulated cameras, and logs in. It then waits for the listed names, DIDs and status words,
 * and for the stored list to match the cloud's. Finally it switches to the big-picture list and
 * checks that names remain while DIDs are gone.
 */
package vstc.AVUSA.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cloud.CloudServer;
import vstc.AVUSA.AppDriver;
import vstc.AVUSA.Hosts;
import vstc.AVUSA.db.LoginTokenDB;
import vstc.AVUSA.utilss.DatabaseUtil;
import vstc2.nativecaller.NativeCaller;

/** The home screen lists the cameras stored and those of the cloud, each with the status the camera reports. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void listsTheStoredAndTheCloudsCamerasWithTheirStatus() throws Exception {
        Hosts.start();
        Context app = RuntimeEnvironment.getApplication();
        CloudServer.register("alice1", "secret1");
        CloudServer.addDevice("alice1", "VSTC123456ABCDE", "Garden", "888888", "0");
        CloudServer.addDevice("alice1", "VSTC222222BBBBB", "Porch", "123456", "0");
        CloudServer.addDevice("alice1", "VSTC333333CCCCC", "Attic", "oldpass", "0");
        NativeCaller.addCamera("VSTC123456ABCDE", "888888");
        // The cloud's first device has a camera with the same password, the second has none, and
        // the third's camera uses a password the cloud does not hold; these give Online, Offline
        // and Wrong password.
        NativeCaller.addCamera("VSTC333333CCCCC", "newpass");
        // stored on the phone before: one the cloud holds too (renamed there since), one it no longer holds
        LoginTokenDB login = new LoginTokenDB(app);
        login.open();
        // Maps the account to a database of the same name, which setDbName selects next.
        login.saveDBNameByLoginUser("alice1", "alice1");
        login.close();
        DatabaseUtil db = new DatabaseUtil(app);
        db.setDbName("alice1");
        db.open();
        // Same DID as the cloud's Garden but an older name; the list must show the cloud's name.
        db.createCamera("Old name", "VSTC123456ABCDE", "admin", "888888", "0", "0", "0", "-1", "0");
        // A DID the cloud does not hold; it must vanish both from the list and from storage.
        db.createCamera("Shed", "VSTC444444DDDDD", "admin", "888888", "0", "0", "0", "-1", "0");
        db.close();
        // Selects the small list, whose rows put name, DID and status on consecutive lines as the
        // wait below expects.
        AppDriver.smallCameraList();

        Activity home = AppDriver.logIn("alice1", "secret1");
        assertTrue(home instanceof IHomeMainActivity);
        AppDriver.waitUntil("the cameras' status", () -> {
            String text = AppDriver.visibleText(home);
            return text.contains("Garden\nVSTC123456ABCDE\nOnline") && text.contains("Porch\nVSTC222222BBBBB\nOffline")
                    && text.contains("Attic\nVSTC333333CCCCC\nWrong password") && !text.contains("Shed") && !text.contains("Old name");
        }, 20000);
        // Entries are "name DID"; list equality depends on order, so this order must match what
        // storedCameras returns.
        List<String> stored = List.of("Attic VSTC333333CCCCC", "Garden VSTC123456ABCDE", "Porch VSTC222222BBBBB");
        AppDriver.waitUntil("the cloud's cameras stored, the other gone", () -> stored.equals(AppDriver.storedCameras()), 5000);

        // "More" in the drawer switches the list to big pictures: names, no UIDs
        AppDriver.switchListType(home);
        String big = AppDriver.visibleText(home);
        assertTrue(big.contains("Garden") && big.contains("Porch") && big.contains("Attic"));
        // The big-picture list shows names without DIDs.
        assertFalse(big.contains("VSTC123456ABCDE"));
    }
}
