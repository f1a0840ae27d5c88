/*
 * Checks that a station saved through ChargeController, with its name and token, is still known
 * after the controller's static instance is cleared and getInstance() builds a new one, and that
 * remove then forgets it.
 */
package ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.lang.reflect.Field;

import account.StandInApplication;
import account.StandInSupport;
import session.BleDevice;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class ChargeControllerTest {

    @After
    public void stop() {
        StandInSupport.start().stop();
    }

    @Test
    public void savedStationsOutliveTheControllerWithTheirToken() throws Exception {
        BluetoothGatt gatt = ShadowBluetoothGatt.newInstance(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(GmcuStation.ADDRESS));
        BleDevice device = new BleDevice(gatt, null, null, null);
        device.setName("Garage");
        // The assert below shows that the token keeps the bytes of the first 8 of the 10
        // characters.
        byte[] token = ChargeController.parseToken("ABCDEFGHIJ");
        ChargeController.getInstance().save(device, token);

        // Clears the private static instance by reflection, as GmcuStation.forget does, so the
        // next getInstance() cannot reuse the saved object.
        Field instance = ChargeController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ChargeController reloaded = ChargeController.getInstance();

        assertTrue(reloaded.contains(device));
        assertEquals("Garage", reloaded.getStation(GmcuStation.ADDRESS).getName());
        assertArrayEquals("ABCDEFGH".getBytes(), reloaded.getStation(GmcuStation.ADDRESS).getKey());
        reloaded.remove(device);
        assertFalse(reloaded.contains(device));
    }
}
