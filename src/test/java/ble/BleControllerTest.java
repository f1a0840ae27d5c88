/*
 * Runs BleController against a GmcuStation in Robolectric's Bluetooth. Setup installs the station,
 * connects and waits until onServiceReady stores the BleDevice. Each test then enqueues or sends
 * requests and calls awaitQuiet before reading the reply frames the listener collected. In each
 * frame, byte 9 is the payload length and the payload starts at byte 10.
 */
package ble;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.le.ScanResult;
import android.os.AsyncTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import request.BleCommand;
import request.InfoRequest;
import request.RenameRequest;
import request.StatusRequest;
import session.BleDevice;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StationGattShadow.class, application = Application.class)
public class BleControllerTest {

    /**
     * The listener's callbacks write these and need not run on the test thread; device is volatile
     * for the same reason.
     */
    private final List<byte[]> results = new CopyOnWriteArrayList<>();
    private volatile BleDevice device;
    private GmcuStation station;
    private BleController controller;

    @Before
    public void connect() {
        Application application = RuntimeEnvironment.getApplication();
        // install clears BleController's stored instance, so getInstance must come after it to get
        // a controller built against this test's Bluetooth.
        station = GmcuStation.install(application);
        controller = BleController.getInstance(application);
        controller.setListener(new BleListener() {
            public void onCharacteristicResult(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int code) {
                results.add(characteristic.getValue().clone());
            }
            public void onServiceReady(BleDevice conn) {
                device = conn;
            }
            public void onConnected(BluetoothGatt gatt) {}
            public void onConnectionStateChanged(BluetoothGatt gatt, int status, int newState) {}
            public void onDeviceFound(ScanResult result) {}
            public void onDisconnected(BluetoothGatt gatt) {}
            public void onReliableWriteDone(BleDevice conn) {}
        });
        controller.connect(application, controller.getRemoteDevice(GmcuStation.ADDRESS));
        station.awaitQuiet();
    }

    /** The last operation's 8 s watchdog would hold the app's serial background queue into the next tests. */
    @After
    public void stopTheWatchdog() throws ReflectiveOperationException {
        // This reads a private field by name; renaming cancelTask in BleController makes every
        // test fail here with NoSuchFieldException.
        Field watchdog = BleController.class.getDeclaredField("cancelTask");
        watchdog.setAccessible(true);
        AsyncTask<?, ?, ?> task = (AsyncTask<?, ?, ?>) watchdog.get(controller);
        if (task != null) task.cancel(true);
    }

    @Test
    public void shortRepliesComeByNotificationAndLongOnesAreReadBack() {
        controller.enqueue(new BleOperation(device, new StatusRequest(device.getKey())));
        // Waiting between the enqueues keeps the two operations' writes from overlapping.
        station.awaitQuiet();
        controller.enqueue(new BleOperation(device, new InfoRequest(device.getKey())));
        station.awaitQuiet();

        assertEquals(2, results.size());
        // The status reply is a 10-byte head plus 2 payload bytes. The info reply adds a 40-byte
        // name, which is too long to be notified, so what arrives here is the full frame read back
        // after the header.
        assertEquals(12, results.get(0).length);
        assertEquals(0x02, results.get(0)[9]);
        assertEquals(50, results.get(1).length);
        assertEquals(40, results.get(1)[9]);
        // The name is zero-padded to 40 bytes, and trim drops the padding.
        assertEquals("GMCU Garage", new String(results.get(1), 10, 40, StandardCharsets.ISO_8859_1).trim());
    }

    @Test
    public void anOperationForAStationOutOfRangeGivesWayToTheNext() {
        BleDevice gone = device;
        // Drops the link under the current device, so its operation has no station to answer it.
        station.disconnect((StationGattShadow) Shadow.extract(gone.getGatt()));
        station.awaitQuiet();
        controller.enqueue(new BleOperation(gone, new StatusRequest(gone.getKey())));
        // back in range
        controller.connect(RuntimeEnvironment.getApplication(), controller.getRemoteDevice(GmcuStation.ADDRESS));
        station.awaitQuiet();
        controller.enqueue(new BleOperation(device, new StatusRequest(device.getKey())));

        // the first one's watchdog frees the queue after 8 s
        long end = System.currentTimeMillis() + 15_000;
        while (results.isEmpty() && System.currentTimeMillis() < end) station.awaitQuiet();
        // Only the second operation answers; the one queued on the dropped link gives no result.
        assertEquals(1, results.size());
    }

    @Test
    public void framesLongerThanEighteenBytesArriveWhole() {
        // Rename replies with the station's identity, so the new name can also be read from the
        // reply.
        controller.sendCommand(device, new RenameRequest(device.getKey(), "Carport"));
        station.awaitQuiet();

        assertEquals("Carport", station.getName());
        assertEquals("Carport", new String(results.get(0), 10, 40, StandardCharsets.ISO_8859_1).trim());
    }

    @Test
    public void framesEndingInTwoBytesAfterTheWordsArriveWhole() {
        // 22 bytes: the 12-byte head and a 10-byte name
        controller.sendCommand(device, new BleCommand(device.getKey(), RenameRequest.CODE, Arrays.copyOf("Carport".getBytes(StandardCharsets.ISO_8859_1), 10)) {});
        station.awaitQuiet();

        assertEquals("Carport", station.getName());
    }
}
