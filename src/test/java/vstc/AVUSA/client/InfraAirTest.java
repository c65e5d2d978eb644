package vstc.AVUSA.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import infrahub.InfraHubSimulator;
import smarthome.DeviceSimulator;
import vstc.AVUSA.AppDriver;
import vstc.AVUSA.Hosts;

/** An air conditioner behind a Wi-Fi infrared sender, its remote found by brand, then its mode, temperature and keys. */
@RunWith(RobolectricTestRunner.class)
public class InfraAirTest {

    @Test
    public void airConditionerFoundByBrandSwitchedOnColdAt24ThenHotByItsKey() throws Exception {
        Hosts.start();
        long mac = 0x0102030405060708L;
        DeviceSimulator.Device sender = DeviceSimulator.addDevice(mac, DeviceSimulator.INFRA, 1);
        // the sender's page, "reset" (WifiSingleGoodsDetailActivity's extras)
        Intent in = new Intent(RuntimeEnvironment.getApplication(), InfraBrandListActivity.class);
        // The byte "type" and the long "mac" must match the sender added above for its codes to
        // reach it.
        Activity brands = AppDriver.start(in.putExtra("type", (byte) DeviceSimulator.INFRA).putExtra("mac", mac).putExtra("connect", 1).putExtra("devname", "Bedroom"));
        ListView list = brands.findViewById(R.id.infralist);
        AppDriver.waitUntil("the brands", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 5000);
        AppDriver.idle(100); // the rows laid out on screen
        View gree = AppDriver.find(list, "Gree");
        assertNotNull(AppDriver.visibleText(brands), gree);
        // The row, the text's parent, takes the tap, not the text itself.
        AppDriver.tap(((View) gree.getParent()));

        Activity tries = AppDriver.follow(brands);
        TextView count = tries.findViewById(R.id.tips_2);
        AppDriver.waitUntil("Gree's libraries", () -> count.getText().length() > 0, 5000);
        AppDriver.tap(tries.findViewById(R.id.infra_test)); // the air conditioner answers to the first library
        // The library comes as comma-separated numbers; each becomes two bytes, high byte first.
        byte[] first = bytes(InfraHubSimulator.libraryCode("Air", "Gree", 0, 144));
        AppDriver.waitUntil("the first library's code", () -> Arrays.equals(first, sender.lastCode), 3000);
        AppDriver.tap(tries.findViewById(R.id.add_remote));

        Activity air = AppDriver.follow(tries);
        AppDriver.tap(air.findViewById(R.id.black_switch));   // on
        AppDriver.tap(air.findViewById(R.id.infra_air_mode)); // auto -> cold
        ViewGroup layout = air.findViewById(R.id.layout);
        // Eight steps of 112 upward turn the wheel from 16 to 24 degrees.
        AppDriver.swipe(layout.getChildAt(layout.getChildCount() - 1), -8 * 112, 1); // the wheel, 16 to 30 degrees, a step of 2.8 x 40
        // the frame: the learned code, then on << 7 | mode << 4 | rate, temperature - 16, wind flow, checksum
        AppDriver.waitUntil("cold at 24 degrees", () -> sender.lastCode != null && sender.lastCode.length == first.length + 4
                && sender.lastCode[first.length + 1] == 24 - 16, 3000);
        assertArrayEquals(first, Arrays.copyOf(sender.lastCode, first.length));
        // 1 << 7 | 2 << 4 | 1 is 161: on, mode 2 (cold), rate 1; 8 is 24 - 16.
        assertArrayEquals(new byte[] {(byte) (1 << 7 | 2 << 4 | 1), 8},
                Arrays.copyOfRange(sender.lastCode, first.length, first.length + 2));

        // the key "hot", tapped in the middle of its cell of the key grid as laid out on screen
        View hot = key(air, air.getString(R.string.key_hot));
        assertNotNull(AppDriver.visibleText(air), hot);
        assertTrue("the key's cell is laid out", hot.getWidth() > 0 && hot.getHeight() > 0);
        AppDriver.tap(hot);
        AppDriver.waitUntil("hot at 24 degrees", () -> sender.lastCode != null && sender.lastCode.length == first.length + 4
                && sender.lastCode[first.length] == (byte) (1 << 7 | 5 << 4 | 1), 3000);
        assertEquals(24 - 16, sender.lastCode[first.length + 1]);

        // a key of one's own: "cold", its temperature left at the picker's 26 degrees
        AppDriver.tap(key(air, air.getString(R.string.the_custom)));
        Activity custom = AppDriver.follow(air);
        AppDriver.tap(custom.findViewById(R.id.custom_c));
        AppDriver.tap(custom.findViewById(R.id.cold));
        AppDriver.tap(custom.findViewById(R.id.infra_air_submit));
        assertTrue(custom.isFinishing());
        // Restarting makes the key grid read the saved custom key again.
        AppDriver.restart(air);
        assertNotNull(AppDriver.visibleText(air), key(air, air.getString(R.string.mode_cold) + "26°C"));
    }

    /** The key of the air conditioner's key grid that shows the text. */
    private static View key(Activity air, String text) {
        // Returns null when no key shows the text, so the callers' assertNotNull reports the
        // screen's text instead.
        ViewGroup keys = air.findViewById(R.id.container);
        for (int i = 0; i < keys.getChildCount(); i++) {
            if (text.equals(AppDriver.text(keys.getChildAt(i), R.id.text))) {
                return keys.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * "100,2" gives {0, 100, 0, 2}; bits above the low 16 of a value are dropped.
     */
    private static byte[] bytes(String code) {
        String[] values = code.split(",");
        byte[] b = new byte[values.length * 2];
        for (int i = 0; i < values.length; i++) {
            int v = Integer.parseInt(values[i]);
            b[2 * i] = (byte) (v >> 8);
            b[2 * i + 1] = (byte) v;
        }
        return b;
    }
}
