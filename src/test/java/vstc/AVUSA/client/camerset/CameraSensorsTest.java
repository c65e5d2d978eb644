/*
 * A camera's sensor list and door-probe screen are driven against a simulated camera connected
 * through the native layer. Each change made on screen is awaited on the camera's sensor slots,
 * and for the list also in its visible rows. The list is given Sensor objects built from the slots
 * by a helper. A second test clears a slot behind the list's back, so that deleting the sensor
 * fails.
 */
package vstc.AVUSA.client.camerset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import vstc.AVUSA.AppDriver;
import vstc.AVUSA.Hosts;
import vstc.AVUSA.activity.EditAlamProbeActivity;
import vstc.AVUSA.bean.Sensor;
import vstc.AVUSA.client.R;
import vstc2.nativecaller.NativeCaller;

/**
 * A camera's sensors listed, renamed, described (the preset they turn the camera to), deleted, and a door
 * probe's switches. No screen of the app opens the list or the probe screen: they are started with the extras they read.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraSensorsTest {
    /**
     * The uid shared by both tests, the connected camera and each Sensor's bound device.
     */
    static final String DID = "VSTC123456ABCDE";

    @Test
    public void listRenameDescribeDeleteAndSwitchAProbe() throws Exception {
        Hosts.start();
        NativeCaller.Camera cam = AppDriver.connectedCamera(DID);
        // Both sensors are added with the same first argument, 1, which is also passed to openList
        // as pos.
        NativeCaller.SensorSlot front = cam.addSensor(1, "Front"), back = cam.addSensor(1, "Back");
        Activity list = openList(1, front, back);
        ListView lv = list.findViewById(R.id.sensor_list);
        // Each name is matched with the line break that follows it in the visible text.
        assertTrue(AppDriver.visibleText(list).contains("Front\n"));
        assertTrue(AppDriver.visibleText(list).contains("Back\n"));

        // rename the second
        AppDriver.tap(lv.getChildAt(1).findViewById(R.id.list_sensor_name));
        Activity rename = AppDriver.follow(list);
        AppDriver.type(rename, R.id.et_sensor, "Garage & shed"); // sent URL-encoded, "&" and all
        AppDriver.tap(rename.findViewById(R.id.ok));
        // The rename screen's result is handed back to the list, which then sends the new name to
        // the camera.
        AppDriver.returnResult(rename, list);
        // Both the camera's slot and the list must show the new name before the wait ends.
        AppDriver.waitUntil("the name on the camera and listed", () -> "Garage & shed".equals(cam.sensors[back.id].name)
                && AppDriver.visibleText(list).contains("Garage & shed\n"), 5000);

        // describe the second: the camera turns to preset 3 when it alarms
        AppDriver.tap(lv.getChildAt(1).findViewById(R.id.list_sensor_desc));
        Activity desc = AppDriver.follow(list);
        String noPreset = desc.getString(R.string.snesor_item_set_noset);
        // The description screen first shows that no preset is set, as loaded for this sensor.
        AppDriver.waitUntil("the sensor's preset", () -> AppDriver.visibleText(desc).contains(noPreset), 5000);
        AppDriver.tap(desc.findViewById(R.id.preset_llt));
        // The preset dialog's fourth item is chosen; the wait below expects preset 3 from it.
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.msd_item4));
        String preset3 = desc.getString(R.string.snesor_item_set_set3);
        AppDriver.waitUntil("the preset on the camera and shown", () -> cam.sensors[back.id].presetid == 3
                && AppDriver.visibleText(desc).contains(preset3), 5000);

        // delete the first after confirming
        AppDriver.tap(lv.getChildAt(0).findViewById(R.id.list_delete_sensor));
        // The positive button confirms the deletion dialog.
        AppDriver.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // The deletion counts only when the camera's slot is cleared and the list holds one row.
        AppDriver.waitUntil("the sensor deleted", () -> cam.sensors[front.id] == null && lv.getAdapter().getCount() == 1, 5000);
        // Deleting the first sensor left the second sensor's preset unchanged.
        assertEquals(3, cam.sensors[back.id].presetid);

        // the door probe: its door bell and its reminder switched on the camera
        cam.doorbell = 0;
        cam.doorbellPush = 0;
        // The probe screen reads the camera id, password, sensor name, id and type, and a position
        // from these extras.
        Intent p = new Intent(RuntimeEnvironment.getApplication(), EditAlamProbeActivity.class);
        p.putExtra("cameraid", DID);
        p.putExtra("camera_pwd", "888888");
        p.putExtra("name", "Garage");
        p.putExtra("sensorid", back.id);
        p.putExtra("type", 1);
        p.putExtra("pos", 0);
        Activity probe = AppDriver.start(p);
        AppDriver.tap(probe.findViewById(R.id.tb_doorbell_switch));
        AppDriver.tap(probe.findViewById(R.id.tb_doorbell_remind));
        AppDriver.waitUntil("the probe's switches", () -> cam.doorbell == 1 && cam.doorbellPush == 1, 5000);
        // A second tap on the same switch turns the door bell off; the reminder is not checked
        // again.
        AppDriver.tap(probe.findViewById(R.id.tb_doorbell_switch));
        AppDriver.waitUntil("the door bell off", () -> cam.doorbell == 0, 5000);
        // The name is typed on the probe screen and sent with the edit button.
        AppDriver.type(probe, R.id.tv_sensor_name, "Patio slider"); // renamed there: sent URL-encoded
        AppDriver.tap(probe.findViewById(R.id.ll_edit));
        AppDriver.waitUntil("the new name on the camera", () -> "Patio slider".equals(cam.sensors[back.id].name), 5000);
    }

    /** A sensor the camera no longer holds: the deletion fails and it stays listed. */
    @Test
    public void deleteRefusedByTheCamera() throws Exception {
        Hosts.start();
        NativeCaller.Camera cam = AppDriver.connectedCamera(DID);
        NativeCaller.SensorSlot gone = cam.addSensor(2, "Hall");
        Activity list = openList(2, gone);
        // The slot is cleared after the list is shown, so the row stays listed while the camera no
        // longer holds the sensor.
        cam.sensors[gone.id] = null;
        AppDriver.tap(((ListView) list.findViewById(R.id.sensor_list)).getChildAt(0).findViewById(R.id.list_delete_sensor));
        AppDriver.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // The camera's refusal shows the delete-failed toast, and the row stays listed.
        AppDriver.waitForToast(list, R.string.sensor_delete_falie);
        assertTrue(AppDriver.visibleText(list).contains("Hall\n"));
    }

    /** The list of one kind of sensor (pos), as the home screen makes them from the camera's sensor list. */
    private static Activity openList(int pos, NativeCaller.SensorSlot... slots) {
        // The sensors are kept in an ArrayList, which putExtra takes as a Serializable.
        ArrayList<Sensor> sensors = new ArrayList<Sensor>();
        for (NativeCaller.SensorSlot s : slots) {
            sensors.add(sensor(s));
        }
        Intent it = new Intent(RuntimeEnvironment.getApplication(), DeviceControlSensorListActivity.class);
        it.putExtra("list", sensors);
        it.putExtra("pos", pos);
        return AppDriver.start(it);
    }

    /**
     * Copies the slot's id, name, type, preset and three codes into a Sensor bound to DID, with an
     * empty description.
     */
    private static Sensor sensor(NativeCaller.SensorSlot s) {
        Sensor x = new Sensor();
        x.setId(s.id);
        x.setBinddevice(DID);
        x.setName(s.name);
        x.setDesc("");
        x.setType(s.type);
        x.setPresetid(s.presetid);
        x.setSensorid1(s.code1);
        x.setSensorid2(s.code2);
        x.setSensorid3(s.code3);
        return x;
    }
}
