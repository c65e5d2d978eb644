package vstc.AVUSA.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloud.CloudServer;
import vstc.AVUSA.AppDriver;
import vstc.AVUSA.Hosts;
import vstc2.nativecaller.NativeCaller;

@RunWith(RobolectricTestRunner.class)
public class HomeSmokeTest {

    @Test
    public void logInShowsTheCamera() throws Exception {
        Hosts.start();
        CloudServer.register("alice1", "secret1");
        CloudServer.addDevice("alice1", "VSTC123456ABCDE", "Garden", "888888", "0");
        NativeCaller.addCamera("VSTC123456ABCDE", "888888");
        Activity home = AppDriver.logIn("alice1", "secret1");
        assertTrue(home instanceof IHomeMainActivity);
        AppDriver.waitUntil("the camera", () -> AppDriver.visibleText(home).contains("Garden"), 20000);
        System.out.println(AppDriver.visibleText(home));
    }
}
