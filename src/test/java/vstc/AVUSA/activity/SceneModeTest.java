package vstc.AVUSA.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.example.syretro.dao.SceneDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cloud.CloudServer;
import vstc.AVUSA.AppDriver;
import vstc.AVUSA.Hosts;
import vstc.AVUSA.bean.SceneBean;
import vstc.AVUSA.client.R;
import vstc.AVUSA.data.LocalCameraData;
import vstc.AVUSA.smart.AddSceneActivity;
import vstc2.nativecaller.NativeCaller;

@RunWith(RobolectricTestRunner.class)
public class SceneModeTest {

    private static final String CAMERA = "VSTC654321ABCDE";
    private static final long PLUG = 0x10B2L;

    @Test
    public void createASceneAndRunTheModes() throws Exception {
        Hosts.start();
        CloudServer.register("carol3", "secret3");
        CloudServer.addDevice("carol3", CAMERA, "Hall", "888888", "0");
        CloudServer.addDevice("carol3", PLUG + "#16#1", "Kettle", "abcdef", "S1");
        NativeCaller.Camera camera = NativeCaller.addCamera(CAMERA, "888888");
        Activity home = AppDriver.logIn("carol3", "secret3");
        AppDriver.waitUntil("the camera with its alarm", () -> LocalCameraData.getCameraIsLinks(CAMERA), 20000);

        // the camera row's one-key lock turns the camera's arming over at each tap, in the big list and the small one
        assertEquals(1, lock(home, R.id.imc_lock, camera));
        assertEquals(0, lock(home, R.id.imc_lock, camera));
        AppDriver.switchListType(home);
        assertEquals(1, lock(home, R.id.imis_lock_iv, camera));
        assertEquals(0, lock(home, R.id.imis_lock_iv, camera));

        // a scene: the account's plug (saved on this phone by the log-in) switched on
        Activity add = AppDriver.start(new Intent(home, AddSceneActivity.class));
        AppDriver.idle(500);
        add = AppDriver.turn(add); // made again from its saved state, the plug's page with it
        AppDriver.tap(add.findViewById(R.id.checkbox_open_socket));
        AppDriver.tap(add.findViewById(R.id.btn_add));
        assertTrue(add.isFinishing());
        List<SceneBean> scene = new SceneDao(add).queryScene("demo");
        assertEquals(1, scene.size());
        assertEquals("socket", scene.get(0).devType);
        assertEquals("open", scene.get(0).exeType);
        assertEquals("" + PLUG, scene.get(0).mac);
        assertEquals("Kettle", scene.get(0).devName);

        // the modes: away and asleep set the linked camera's arming alike, at home the other way
        Activity modes = AppDriver.start(new Intent(home, ISceneModeActivity.class));
        AppDriver.idle(500);
        int away = choose(modes, R.id.as_bouthomemode_igview, camera);
        int atHome = choose(modes, R.id.as_bhomemode_igview, camera);
        assertNotEquals(away, atHome);
        assertEquals(away, choose(modes, R.id.as_bsleepmode_igview, camera));
    }

    @Test
    public void aSceneNeedsADevice() {
        Activity add = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), AddSceneActivity.class));
        assertTrue(add.isFinishing());
        assertEquals(add.getString(R.string.syretro_wifi_nodev_error), ShadowToast.getTextOfLatestToast());
    }

    /** Taps the camera row's one-key lock; returns the arming the camera was then set to. */
    private static int lock(Activity home, int lockId, NativeCaller.Camera camera) {
        AppDriver.waitUntil("the lock shown", () -> home.findViewById(lockId) != null && home.findViewById(lockId).isShown(), 10000);
        camera.armed = -1;
        AppDriver.tap(home.findViewById(lockId));
        AppDriver.waitUntil("the camera set", () -> camera.armed != -1, 5000);
        assertEquals("the lock shows the arming", camera.armed == 1 ? R.drawable.onekey_protect : R.drawable.onekey_protect_no,
                shadowOf(((ImageView) home.findViewById(lockId)).getDrawable()).getCreatedFromResId());
        return camera.armed;
    }

    /** Picks a mode; returns the arming the camera was then set to. */
    private static int choose(Activity modes, int mode, NativeCaller.Camera camera) {
        camera.armed = -1;
        AppDriver.tap(modes.findViewById(mode));
        AppDriver.waitUntil("the camera set", () -> camera.armed != -1, 5000);
        return camera.armed;
    }
}
