package vstc.AVUSA;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import cloud.CloudServer;
import elle.home.hal.sdk.SmartHomeService;
import infrahub.InfraHubSimulator;
import smarthome.DeviceSimulator;
import vstc.AVUSA.data.LocalCameraData;
import vstc.AVUSA.service.AutoService;
import vstc.AVUSA.service.BridgeService;
import vstc2.nativecaller.NativeCaller;

/**
 * The stand-ins for the app's hosts (README), on 127.0.0.1 and empty, the app's services bound as Android binds
 * them, and the camera list that a previous screen left in memory cleared, as a new process would have it.
 */
public class Hosts {

    /**
     * The hosts start before the services are set up, because setupService runs each service's
     * onCreate at once.
     */
    public static void start() throws IOException {
        CloudServer.start(0);
        CloudServer.reset();
        System.setProperty("smarthome.host", "127.0.0.1");
        // The simulator's port is known only once it has started, so the property is set from what
        // start returns.
        System.setProperty("smarthome.port", String.valueOf(DeviceSimulator.start(0)));
        DeviceSimulator.clear();
        InfraHubSimulator.start(0);
        InfraHubSimulator.reset();
        LocalCameraData.clearAllData();
        NativeCaller.clearCameras();
        Application app = RuntimeEnvironment.getApplication();
        bind(app, BridgeService.class);
        bind(app, AutoService.class);
        bind(app, SmartHomeService.class);
    }

    private static void bind(Application app, Class<? extends Service> type) {
        Service service = Robolectric.setupService(type);
        // Any bindService with an Intent for this class gets this instance's binder, so every
        // binding shares the one service object.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type), new ComponentName(app, type), service.onBind(null));
    }
}
