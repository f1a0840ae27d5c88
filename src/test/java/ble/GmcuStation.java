// Stand-in: a BLE charging station ("GMCU") in Robolectric's Bluetooth, for the tests and the launcher.
package ble;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;

import chargestate.ChargeMode;
import chargestate.ChargeMode2;
import chargestate.ChargeState;
import request.AnimationRequest;
import request.BleCommand;
import request.BleRequest;
import request.ConnectionStatusRequest;
import request.IdentifyRequest;
import request.InfoRequest;
import request.RenameRequest;
import request.SetTimeRequest;
import request.StartChargeRequest;
import request.StatusRequest;
import request.WriteTokenRequest;

import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One station: it advertises as GMCU, accepts the connection, takes the frame written to 4202 and
 * runs it when 4203 is written, and answers from its own state (name, token, control mode, charge,
 * clock, history of charges) on its radio thread: each write acknowledged once the app waits for
 * it, the reliable write completed, then the reply notified on 4201 (long replies by a header and a
 * read).
 */
public class GmcuStation {

    /**
     * The Bluetooth address that install registers as GMCU and that the tests connect to.
     */
    public static final String ADDRESS = "C4:7F:51:00:1E:A3";
    static final UUID SERVICE = UUID.fromString("0000ec7b-0000-1000-8000-00805f9b34fb");
    static final UUID READ = UUID.fromString("10584201-0873-11E5-A6C0-1697F925EC7B");
    static final UUID WRITE = UUID.fromString("10584202-0873-11E5-A6C0-1697F925EC7B");
    static final UUID COMMAND = UUID.fromString("10584203-0873-11E5-A6C0-1697F925EC7B");
    /**
     * The standard client characteristic configuration descriptor, added to READ so the app can
     * turn its notifications on.
     */
    static final UUID NOTIFICATION_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** Watts the station gives a charging car. */
    static final int POWER = 7400;

    /**
     * The station of the latest install; each install replaces it.
     */
    static volatile GmcuStation current;

    /**
     * One thread with an unbounded queue, so every delivered callback runs in submission order on
     * this radio thread; awaitQuiet reads its active count and queue to see whether anything is
     * still pending.
     */
    private final ThreadPoolExecutor radio = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    /**
     * Each delivered task sets this, so executeReliableWrite can tell when it is called from
     * inside a callback.
     */
    private volatile Thread radioThread;
    /** The thread whose operation the radio is answering. */
    private volatile Thread answering;
    /**
     * Keyed by writing thread: a frame written to WRITE waits here until the same thread writes
     * COMMAND, which moves the pair into commands, so threads never pick up each other's frame.
     */
    private final Map<Thread, byte[]> frames = new ConcurrentHashMap<>();
    private final Map<Thread, byte[][]> commands = new ConcurrentHashMap<>();
    /**
     * Holds the whole of the last long reply; read hands it out in place of the characteristic's
     * value.
     */
    private volatile byte[] readable;
    /**
     * The System.nanoTime of the last radio activity, used for awaitQuiet's 300 ms quiet period.
     */
    private volatile long lastEvent;

    private String name = "GMCU Garage";
    /**
     * Starts as eight zero bytes; WriteTokenRequest takes a new token only while it still equals
     * that, and every reply frame carries the current token.
     */
    private byte[] token = new byte[8];
    private boolean blinking;
    private int controlMode = ChargeMode2.App.code;
    private int chargeState = ChargeState.Free.code;
    private int remoteState = ChargeMode.Mode3_B_NoPWM.code;
    /**
     * Seconds added to the wall clock, set by SetTimeRequest; chargeStart is the station-clock
     * second the running charge began, 0 when none runs.
     */
    private double clockOffset;
    private double chargeStart;
    /** start (s), duration (s), consumption (Wh), oldest first */
    private final List<double[]> history = new ArrayList<>();

    /**
     * Two earlier charges: 2 days ago for 3600 s, so 3600 * 7400 / 3600 = 7400 Wh, and 1 day ago
     * for 5400 s, 11100 Wh.
     */
    private GmcuStation() {
        double now = clock();
        history.add(new double[] {now - 2 * 86400, 3600, 3600 * POWER / 3600.0});
        history.add(new double[] {now - 86400, 5400, 5400 * POWER / 3600.0});
    }

    /**
     * Turns Bluetooth LE on, with its permissions, and puts the station in range; forgets the app's
     * BLE singletons of an earlier test.
     */
    public static GmcuStation install(Context context) {
        GmcuStation station = new GmcuStation();
        current = station;
        // Cleared before any getInstance, so the app's controllers are rebuilt against this
        // station's Bluetooth state.
        forget(BleController.class);
        forget(ChargeController.class);
        Application application = (Application) context.getApplicationContext();
        shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = application.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName("GMCU");
        // Any connectGatt to this device calls connect, which sets up the station's services.
        shadowOf(device).setGattConnectionInterceptor(station::connect);
        // An advertising structure: length 5 covers type 0x09, the complete local name, and the
        // four name bytes.
        ScanRecord advertisement = ScanRecord.parseFromBytes(new byte[] {5, 0x09, 'G', 'M', 'C', 'U'});
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, advertisement, -60, SystemClock.elapsedRealtimeNanos()));
        return station;
    }

    /**
     * Nulls the class's private static field named instance; a class without one throws
     * IllegalStateException.
     */
    private static void forget(Class<?> singleton) {
        try {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper until the station has nothing to answer, no BleController write waits on
     * its Timer thread (they wait 300 ms before writing) and all has been quiet for 0.3 s. The
     * screens run only between the station's answers and the writes that these start, so that two
     * writes never overlap: the app's writes share one characteristic and a second one started
     * while another runs would leave the first retrying forever.
     */
    public void awaitQuiet() {
        // Touching first makes the quiet period start now, so even when nothing is pending the
        // loop waits at least 0.3 s.
        touch();
        // After 20 s the loop ends without failing, and the caller's assertions then see whatever
        // state was reached.
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (System.nanoTime() < deadline
                && (radio.getActiveCount() > 0 || !radio.getQueue().isEmpty() || writing()
                    || System.nanoTime() - lastEvent < TimeUnit.MILLISECONDS.toNanos(300))) {
            if (radio.getActiveCount() == 0 && radio.getQueue().isEmpty() && !writing()) shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag and returns without the final idle of the main looper.
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean writing() {
        // java.util.Timer threads are named Timer-n. One in TIMED_WAITING, as during a 300 ms
        // delay, counts as writing; only one parked in WAITING on an empty queue does not. Any
        // other Timer thread in the process counts too.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-") && thread.getState() != Thread.State.WAITING) return true;
        }
        return false;
    }

    /**
     * The getters share the station's lock with run, which changes this state on the radio thread.
     */
    public synchronized String getName() {
        return name;
    }

    public synchronized byte[] getToken() {
        return token.clone();
    }

    public synchronized boolean isBlinking() {
        return blinking;
    }

    public synchronized boolean isCharging() {
        return chargeState == ChargeState.Charging.code;
    }

    public synchronized int getHistorySize() {
        return history.size();
    }

    // ---- radio: what the GATT shadow hands over ----

    private void connect(BluetoothGatt gatt) {
        // Runs on the connecting thread: builds READ with read and notify, makes WRITE and COMMAND
        // writable, then reports the connection through the radio thread.
        touch();
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic read = new BluetoothGattCharacteristic(READ,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        read.addDescriptor(new BluetoothGattDescriptor(NOTIFICATION_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(read);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        service.addCharacteristic(new BluetoothGattCharacteristic(COMMAND, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        final StationGattShadow shadow = Shadow.extract(gatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(read);
        deliver(Thread.currentThread(), () -> shadow.notifyConnection(ADDRESS));
    }

    /**
     * Reports a disconnection from the station's side; tests call it to take the station out of
     * range.
     */
    void disconnect(final StationGattShadow shadow) {
        touch();
        deliver(Thread.currentThread(), () -> shadow.notifyDisconnection(ADDRESS));
    }

    boolean write(final BluetoothGatt gatt, final BluetoothGattCallback callback, final BluetoothGattCharacteristic characteristic) {
        touch();
        Thread writer = Thread.currentThread();
        // Copied at once, since the app can set another value on the same characteristic before
        // the radio thread runs.
        byte[] value = characteristic.getValue().clone();
        if (WRITE.equals(characteristic.getUuid())) {
            frames.put(writer, value);
        } else if (COMMAND.equals(characteristic.getUuid())) {
            // frames.remove gives null when this thread wrote no frame first; executeReliableWrite
            // then completes without running anything.
            commands.put(writer, new byte[][] {frames.remove(writer), value});
        }
        // Every write, to any characteristic, is acknowledged as a success.
        deliver(writer, () -> callback.onCharacteristicWrite(gatt, characteristic, BluetoothGatt.GATT_SUCCESS));
        return true;
    }

    /**
     * Called from the write acknowledgement, on the radio thread: completes the writer's reliable
     * write, then runs its command, if it wrote one, and notifies the reply.
     */
    boolean executeReliableWrite(final BluetoothGatt gatt, final BluetoothGattCallback callback) {
        touch();
        // When called from within a delivered acknowledgement, the current thread is the radio
        // thread, so the command belongs to the thread being answered; otherwise it belongs to the
        // caller.
        final Thread writer = Thread.currentThread() == radioThread ? answering : Thread.currentThread();
        final byte[][] command = writer == null ? null : commands.remove(writer);
        deliver(writer, () -> {
            callback.onReliableWriteCompleted(gatt, BluetoothGatt.GATT_SUCCESS);
            if (command != null && command[0] != null) {
                byte[] reply = run(command[0], command[1]);
                BluetoothGattCharacteristic read = gatt.getService(SERVICE).getCharacteristic(READ);
                // Byte 9 is the payload length. Up to 10 payload bytes, 20 bytes in all, are
                // notified whole; for longer replies the whole frame goes to readable and only the
                // 10-byte head is notified. For example, a 12-byte status reply arrives whole,
                // while a 50-byte identity arrives as a head with length 40 and is read back.
                if (reply[9] < 11) {
                    read.setValue(reply);
                } else {
                    readable = reply;
                    read.setValue(Arrays.copyOf(reply, 10));
                }
                callback.onCharacteristicChanged(gatt, read);
            }
        });
        return true;
    }

    boolean read(final BluetoothGatt gatt, final BluetoothGattCallback callback, final BluetoothGattCharacteristic characteristic) {
        touch();
        // Once a long reply has been stored, every read returns it.
        final byte[] value = readable != null ? readable : characteristic.getValue();
        deliver(Thread.currentThread(), () -> {
            characteristic.setValue(value);
            callback.onCharacteristicRead(gatt, characteristic, BluetoothGatt.GATT_SUCCESS);
        });
        return true;
    }

    /**
     * On the radio thread, once the thread that asked is waiting (for this answer or otherwise).
     */
    private void deliver(final Thread caller, final Runnable callback) {
        // The spin ends when the caller waits, dies, is the radio thread itself or is null, or
        // after 3 s; the callback then runs regardless, and only one runs at a time.
        radio.execute(() -> {
            radioThread = Thread.currentThread();
            long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(3);
            while (caller != null && caller != radioThread && caller.isAlive() && System.nanoTime() < deadline
                    && caller.getState() != Thread.State.WAITING && caller.getState() != Thread.State.TIMED_WAITING) {
                Thread.onSpinWait();
            }
            // Set for the callback's duration, so a nested executeReliableWrite is credited to the
            // caller.
            answering = caller;
            try {
                callback.run();
            } finally {
                // Cleared and touched even if the callback throws, so awaitQuiet still sees the
                // activity.
                answering = null;
                touch();
            }
        });
    }

    private void touch() {
        lastEvent = System.nanoTime();
    }

    // ---- the station ----

    private double clock() {
        // Seconds with a fractional part, shifted by the offset that SetTimeRequest set.
        return System.currentTimeMillis() / 1000.0 + clockOffset;
    }

    synchronized byte[] run(byte[] frame, byte[] command) {
        // Byte 1 of the command holds the request code; the frame holds the key in bytes 1 to 8
        // and the arguments from byte 12.
        byte code = command[1];
        byte[] key = Arrays.copyOfRange(frame, 1, 9);
        byte[] arguments = Arrays.copyOfRange(frame, 12, frame.length);
        // Only a key equal to the current token may rename, read history, or start and stop a
        // charge.
        boolean owner = Arrays.equals(key, token);
        switch (code) {
            case InfoRequest.CODE:
                return identity();
            case StatusRequest.CODE:
                return reply((byte) chargeState, (byte) remoteState);
            case ConnectionStatusRequest.CODE:
                return reply((byte) controlMode);
            case SetTimeRequest.CODE:
                // The first 8 argument bytes are a little-endian double of seconds; the reply
                // gives the charge start the same way, 0 when none runs.
                clockOffset = number(arguments).getDouble() - System.currentTimeMillis() / 1000.0;
                return reply(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(chargeStart).array());
            case BleRequest.CODE:
                ByteBuffer record = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
                // Page 0 is the newest charge. The 16-byte record is start as a double, then
                // duration and Wh as ints; a page past the end, or a caller that is not the owner,
                // gets all zeros. For example, at install page 0 gives the 1-day-old charge: 5400
                // s and 11100 Wh.
                int page = arguments[0];
                if (owner && page < history.size()) {
                    double[] charge = history.get(history.size() - 1 - page);
                    record.putDouble(charge[0]).putInt((int) charge[1]).putInt((int) charge[2]);
                }
                return reply(record.array());
            case IdentifyRequest.CODE:
                blinking = arguments[0] != 0;
                return acknowledge(code, true);
            case RenameRequest.CODE:
                // Non-owners still get the identity reply, but the name stays unchanged; trim
                // drops the zero padding.
                if (owner) name = new String(arguments, StandardCharsets.ISO_8859_1).trim();
                return identity();
            case WriteTokenRequest.CODE:
                boolean free = Arrays.equals(token, new byte[8]);
                // The token is taken only once; a second WriteTokenRequest, even with the same
                // key, is refused.
                if (free) token = key;
                return acknowledge(code, free);
            case StartChargeRequest.CODE:
                boolean done = false;
                // Starting needs a nonzero first argument, a free station and a remote state other
                // than Mode3_CD.
                if (owner && arguments[0] != 0 && chargeState == ChargeState.Free.code && remoteState != ChargeMode.Mode3_CD.code) {
                    chargeState = ChargeState.Charging.code;
                    remoteState = ChargeMode.Mode3_CD.code;
                    chargeStart = clock();
                    done = true;
                } else if (owner && arguments[0] == 0 && chargeState == ChargeState.Charging.code) {
                    // Stopping records at least 1 s, and energy is duration times POWER over 3600,
                    // so 30 min gives 1800 * 7400 / 3600 = 3700 Wh.
                    double duration = Math.max(1, clock() - chargeStart);
                    history.add(new double[] {chargeStart, duration, duration * POWER / 3600.0});
                    chargeState = ChargeState.Free.code;
                    remoteState = ChargeMode.Mode3_B_NoPWM.code;
                    chargeStart = 0;
                    done = true;
                }
                // Any other case, such as starting while already charging, is acknowledged as
                // refused.
                return acknowledge(code, done);
            case AnimationRequest.CODE:
                return acknowledge(code, true);
            default:
                return acknowledge(code, false);
        }
    }

    private static ByteBuffer number(byte[] bytes) {
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    private byte[] identity() {
        // The name bytes are cut or zero-padded to 40, the length the tests read back.
        return reply(Arrays.copyOf(name.getBytes(StandardCharsets.ISO_8859_1), 40));
    }

    private byte[] acknowledge(byte code, boolean done) {
        // The payload is the customer id, the request code, then 0 when done and 1 when refused.
        return reply(BleCommand.CUSTOMER_ID, code, (byte) (done ? 0 : 1));
    }

    private byte[] reply(byte... payload) {
        // The head is the start byte, the current 8-byte token, then the payload length at byte 9.
        byte[] frame = new byte[10 + payload.length];
        frame[0] = BleCommand.FRAME_START;
        System.arraycopy(token, 0, frame, 1, 8);
        frame[9] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 10, payload.length);
        return frame;
    }
}
