/*
 * Drives a BLE central that scans for devices advertising the name GMCU, connects to them and runs
 * queued BleOperations one at a time, acting as the BluetoothGattCallback for every gatt it opens.
 * enqueue and the result callbacks call runNextOp, which makes one operation current, arms an
 * 8-second watchdog that calls release, and either executes it on a known connection or
 * reconnects. Execution moves to a Timer thread, where writeChunked writes the command data inside
 * a reliable write and blocks in awaitWriteCallback until write callbacks notify this object, then
 * writeCommand sends the command bytes. The writeState field tells the GATT callbacks which stage
 * that thread is in: 2 waits for a write acknowledgement, 3 executes the reliable write, and 5,
 * set when the reliable characteristic reports a write, makes the next notification count as the
 * reply. That reply goes to the listener or triggers readValue, whose result is forwarded before
 * the queue advances.
 */
package ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import ch.syvifen.syvifen.base.SyvifenApplication;

import request.BleCommand;
import session.BleDevice;
import station.ChargingStation;
import util.HexUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Extends BluetoothGattCallback so the same instance passed to connectGatt receives the callbacks
 * of every gatt it opens, and all of them share the fields below.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BleController extends BluetoothGattCallback {

    /**
     * Created by the first getInstance call and kept for the life of the process; contexts passed
     * to later calls are ignored.
     */
    private static BleController instance;
    private final BluetoothAdapter bluetoothAdapter;
    private final BluetoothManager bluetoothManager;
    /**
     * Gatts that reached STATE_CONNECTED; entries are removed on STATE_DISCONNECTED, and reset
     * closes every one of them.
     */
    private final ArrayList<BluetoothGatt> connectedGatts;
    /**
     * True from readValue until onCharacteristicRead; while set, onCharacteristicChanged issues no
     * second read and onReliableWriteCompleted takes the read path instead of reporting
     * onReliableWriteDone.
     */
    private final AtomicBoolean reliableWriting;
    /**
     * Pending operations, polled one at a time by runNextOp only while no operation is current.
     */
    private final ConcurrentLinkedQueue<BleOperation> opQueue;
    /**
     * Volatile int shared by the Timer thread running writeChunked and the GATT callback threads.
     */
    private volatile int writeState;
    /**
     * Set by the write callbacks before they notify, so a callback that comes before the writer
     * waits still wakes it.
     */
    private volatile boolean writeCallbackDone;
    /**
     * One BleDevice per matching service found in onServicesDiscovered; runNextOp looks devices up
     * by gatt identity, the callbacks by device address.
     */
    private final ArrayList<BleDevice> connections;
    /**
     * The BleDevice built by the latest service discovery; disconnect, closeGatt and reset clear
     * it.
     */
    private BleDevice connection;
    /**
     * Gatt returned by the latest connect call; disconnect closes only this one, not the others in
     * connectedGatts.
     */
    private BluetoothGatt gatt;
    /**
     * Timer created by the latest sendCommand; cancelTimer cancels it.
     */
    private Timer timer;
    /**
     * onServicesDiscovered, onCharacteristicRead and onCharacteristicChanged call it without a
     * null check, so it must be set before connecting or sending.
     */
    private BleListener listener;
    /**
     * Watchdog for the current operation; runNextOp cancels the previous one before starting a new
     * one.
     */
    private AsyncTask<Void, Void, Void> cancelTask;
    /**
     * While non-null, runNextOp returns without polling; executeOp, release and closeGatt clear
     * it.
     */
    private BleOperation currentOp;
    private ScanCallback scanCallback;
    private BluetoothLeScanner leScanner;

    /**
     * Gets the system BluetoothManager, its adapter and the adapter's LE scanner; startScan
     * fetches the scanner again before each scan.
     */
    private BleController(Context context) {
        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        leScanner = bluetoothAdapter.getBluetoothLeScanner();
        connectedGatts = new ArrayList<>();
        connections = new ArrayList<>();
        this.reliableWriting = new AtomicBoolean(false);
        this.writeState = 0;
        opQueue = new ConcurrentLinkedQueue<>();
    }

    /**
     * True only when the device runs API 21 or later and the package manager reports the BLE
     * hardware feature.
     */
    public static boolean isSupported(Context c) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && c.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * Runs only if the operation is still the current one. sendCommand only schedules the write,
     * so currentOp is cleared right away and a later runNextOp call, such as from enqueue, can
     * start the next operation while this one's write is still running on its Timer thread.
     */
    private void executeOp(BleOperation op) {
        if (op == currentOp) {
            sendCommand(op.getConnection(), op.getCommand());

            setCurrentOp(null);
        } else
            Log.e("BTEX", "execute error : not same op " + op + " currentOp : " + currentOp);
    }

    /**
     * Keeps the first context's system service for good, so an application context suits the first
     * call.
     */
    public static BleController getInstance(Context appContext) {
        if (instance == null) instance = new BleController(appContext);
        return instance;
    }

    /**
     * Runs on the Timer thread started by sendCommand and blocks between writes. Order: the header
     * with all data, then for long data a piece-by-piece pass on the same characteristic, then the
     * command bytes through writeCommand.
     */
    private void writeChunked(final BleDevice conn, final BleCommand bcmd) {
            conn.getGatt().requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
            conn.getWriteCharacteristic().setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            // State 1 matches no branch of onCharacteristicWrite, so write callbacks are ignored
            // until writeHeader switches to state 2.
            writeState = 1;
            final byte[] b = bcmd.getData();
            // The buffer is little-endian so getInt and getShort read bytes in the order setValue
            // writes them back; e.g. bytes 01 02 03 04 read as 0x04030201, and FORMAT_UINT32 at
            // the same offset stores 01 02 03 04 again.
            ByteBuffer bb = ByteBuffer.allocate(b.length);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            bb.put(b);
            bb.rewind();
            // Writes from here on are held by the remote as prepared writes until
            // executeReliableWrite, which the write callbacks issue.
            conn.getGatt().beginReliableWrite();
            writeHeader(conn, bcmd);
            // Data of 18 bytes or fewer is sent by the header write alone; e.g. 20 bytes go
            // through the loop as five 4-byte pieces at offsets 0, 4, 8, 12 and 16.
            if (bcmd.getData().length > 18) {
                while (bb.hasRemaining()) {
                    conn.getGatt().requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
                    conn.getWriteCharacteristic().setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                    conn.getWriteCharacteristic().getValue();
                    // State 2 lets onCharacteristicWrite wake this thread when the write
                    // characteristic acknowledges.
                    writeState = 2;
                    boolean res = false;
                    // The offset is taken before the read advances the buffer, so each piece
                    // overwrites its own bytes in the value the header left in the characteristic.
                    int i = 0, position = bb.position(), val = 0;
                    boolean isIntOffset = false;
                    // Pieces are 4 bytes while at least 4 remain, then 2, then 1; e.g. 23 bytes
                    // give int pieces at 0 to 16, a short at 20 and a byte at 22.
                    if (bb.remaining() >= 4) {
                        val = bb.getInt();
                        isIntOffset = true;
                    }
                    else if (bb.remaining() >= 2) {
                        val = bb.getShort();
                        // setValue with an offset fails when offset plus the format size exceeds
                        // the current value length, which writeHeader set to the full data length.
                        res = conn.getWriteCharacteristic().setValue(val, BluetoothGattCharacteristic.FORMAT_UINT16, position);
                    } else if (bb.remaining() == 1) {
                        val = bb.get();
                        res = conn.getWriteCharacteristic().setValue(val, BluetoothGattCharacteristic.FORMAT_UINT8, position);
                    }
                    // retry setting the value as a 32-bit int until it is accepted
                    do {
                        if (isIntOffset) {
                            res = conn.getWriteCharacteristic().setValue(val, BluetoothGattCharacteristic.FORMAT_UINT32, position);
                            isIntOffset = false;
                        }

                        // The timed wait releases this monitor, so a write callback can notify and
                        // end it before the two seconds pass.
                        if (!res) {
                            synchronized (this) {
                                try {
                                    this.wait(2000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            isIntOffset = true;
                        } else {
                            break;
                        }
                    } while (true);

                    if (res) {
                        // Cleared before the write so only a callback for this write releases
                        // awaitWriteCallback below.
                        writeCallbackDone = false;
                        if (bb.remaining() == 0) writeState = 3;
                        // end of block - wait for confirmation
                        if (position % 4 == 0) {
                            writeState = 3;
                        }
                        // writeCharacteristic returns false while another GATT operation is
                        // outstanding; it is retried up to 30 more times with no pause.
                        res = conn.getGatt().writeCharacteristic(conn.getWriteCharacteristic());
                        while (!res && i < 30 ) {
                           res = conn.getGatt().writeCharacteristic(conn.getWriteCharacteristic());
                           i++;
                        }
                    }

                    // Blocks until writeCallbackDone is set by onCharacteristicWrite or
                    // onReliableWriteCompleted.
                    awaitWriteCallback();
                }
            }
            // end of data block - last item
            writeState = 4;
            writeCommand(conn, bcmd);
    }

    /**
     * Writes the command bytes to the command characteristic inside a new reliable write and logs
     * them in hex; if setValue rejects them nothing is written and no callback follows.
     */
    private void writeCommand(BleDevice conn, BleCommand bcmd) {
        Log.d("BLE_CTLR", "sendCommandSize : " + bcmd.getClass().getSimpleName() + " " + HexUtil.bytesToHex(bcmd.getCommandBytes()));
        conn.getGatt().requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
        conn.getCommandCharacteristic().setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        conn.getGatt().beginReliableWrite();
            if (conn.getCommandCharacteristic().setValue(bcmd.getCommandBytes())) {
                boolean res = conn.getGatt().writeCharacteristic(conn.getCommandCharacteristic());
                int i = 0;
                // retry the rejected write after a pause
                while (!res && i < 30 && isDeviceConnected(conn.getGatt().getDevice().getAddress())) {
                    synchronized (this) {
                        try {
                            wait(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    res = conn.getGatt().writeCharacteristic(conn.getCommandCharacteristic());
                    i++;
                }
            }
    }

    /**
     * Setting the whole data array also sizes the characteristic value, which the offset writes in
     * writeChunked depend on. If setValue rejects the data, no write or wait happens and
     * writeState stays as it was.
     */
    private void writeHeader(BleDevice conn, BleCommand bcmd) {
        conn.getWriteCharacteristic().setValue(new byte[0]);
        conn.getWriteCharacteristic().getValue();
        conn.getGatt().requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
        conn.getWriteCharacteristic().setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        if (conn.getWriteCharacteristic().setValue(bcmd.getData())) {
            writeState=2;
            writeCallbackDone = false;
            conn.getGatt().writeCharacteristic(conn.getWriteCharacteristic());
            awaitWriteCallback();

        }
    }

    /**
     * Loops on the flag, so a callback that fires before this wait starts, or a wakeup with the
     * flag still false, is handled; there is no timeout, and only an interrupt ends the wait
     * without the flag.
     */
    private synchronized void awaitWriteCallback() {
        while (!writeCallbackDone) {
            try {
                wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * Stops the scan started with the callback from the latest startScan.
     */
    public void stopScan() {
        this.leScanner.stopScan(scanCallback);
    }

    /**
     * Adding alone does not run anything; runNextOp returns at once if an operation is current.
     */
    public void enqueue(BleOperation op) {
        Log.d("BLE", "add to queue : " + op.getCommand());
        opQueue.add(op);
        runNextOp("addToQueue");
    }

    /**
     * Affects only the gatt from the latest connect; the timer is cancelled and the read flag
     * cleared through cancelTimer.
     */
    public void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        cancelTimer();
        connection = null;
    }

    /**
     * Called by the watchdog: an operation that was never executed, as when no device was
     * connected, stops holding the queue, and the next one runs.
     */
    public synchronized void release() {
        // Clearing first is what lets runNextOp poll the next operation, since it returns early
        // while an operation is current.
        currentOp = null;
        runNextOp("release");
    }

    /**
     * Only logs when the controller is collected.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.d("BT_DEBUG", "controller garbage collected");
    }

    /**
     * autoConnect is false, so this is a single direct connection attempt; the previous gatt field
     * is replaced without being closed.
     */
    public void connect(Context context, BluetoothDevice bluetoothDevice) {
        gatt = bluetoothDevice.connectGatt(context, false, this);
    }

    /**
     * Closes the given gatt but removes the connection field from connections, whichever device
     * that is, and drops every queued and current operation.
     */
    public void closeGatt(BluetoothGatt gatt) {
        gatt.disconnect();
        gatt.close();
        cancelTimer();
        connections.remove(connection);
        connection = null;
        opQueue.clear();
        currentOp = null;
    }

    /**
     * Disconnects the last gatt, closes each gatt in a copy of connectedGatts while holding this
     * monitor, then clears both lists and the current connection.
     */
    public void reset() {
        ArrayList<BluetoothGatt> gatts = new ArrayList<>();
        disconnect();
        if (connectedGatts != null) {
            gatts.addAll(connectedGatts);
            synchronized (this) {
                for (BluetoothGatt gatt : gatts) {
                    closeGatt(gatt);
                }
            }
            connectedGatts.clear();
        }
        if (connections != null) {
            connections.clear();
        }
        connection = null;
    }

    public BleListener getListener() {
        return listener;
    }

    public BluetoothDevice getRemoteDevice(String address) {
        return bluetoothAdapter.getRemoteDevice(address);
    }

    /**
     * Matches the address case-insensitively against devices connected on the GATT profile, then
     * on GATT_SERVER; writeCommand uses it to stop retrying once the link is gone.
     */
    public boolean isDeviceConnected(String deviceAddress) {
        for(BluetoothDevice connectedDevice : bluetoothManager
                .getConnectedDevices(BluetoothGatt.GATT)) {

            if(connectedDevice.getAddress().equalsIgnoreCase(deviceAddress)) {
                return true;
            }
        }

        for(BluetoothDevice connectedDevice : bluetoothManager
                .getConnectedDevices(BluetoothGatt.GATT_SERVER)) {

            if(connectedDevice.getAddress().equalsIgnoreCase(deviceAddress)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Acts only in state 5, after the command was sent. Byte 9 of the notified value below 11
     * reports the result with code 0 and advances the queue; otherwise the same characteristic is
     * read unless a read is already pending.
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        try {
            Log.d("BT_DEBUG", "onCharacteristicChanged : " + characteristic.getUuid() + " value : " + HexUtil.bytesToHex(characteristic.getValue()));
            super.onCharacteristicChanged(gatt, characteristic);
            if (writeState == 5) {
                // Reset first so later notifications are ignored until the next command reaches
                // state 5.
                writeState = 0;
                // A value shorter than 10 bytes throws here, and the catch below logs it without
                // advancing the queue.
                if (characteristic.getValue()[9] < 11) {
                    listener.onCharacteristicResult(gatt, characteristic, 0);
                    runNextOp("onCharacteristicChanged");
                } else {
                    if (!reliableWriting.get()) readValue(gatt, characteristic);
                }
            }
        } catch (Exception e) {
            Log.e("BT_DEBUG_ERROR_CHANGED", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Forwards the read to the listener, clears the pending-read flag set by readValue, then
     * starts the next queued operation.
     */
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        try {
            super.onCharacteristicRead(gatt, characteristic, status);
            Log.d("BT_DEBUG", "onCharacteristicRead : " + listener.getClass().getSimpleName() + " - " + characteristic.getUuid() + " value : " + HexUtil.bytesToHex(characteristic.getValue()));
            listener.onCharacteristicResult(gatt, characteristic, status);
            reliableWriting.set(false);
            runNextOp("onCharacteristicRead");
        } catch (Exception e) {
            Log.e("BT_DEBUG_ERROR_READ", e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        try {
            super.onCharacteristicWrite(gatt, characteristic, status);
            Log.d("BT_DEBUG", "onCharacteristicWrite " + status + " : " + characteristic.getUuid() + " value : " + HexUtil.bytesToHex(characteristic.getValue()));
            // The UUID is compared ignoring case because UUID.toString yields lowercase hex. This
            // branch wakes the Timer thread waiting for a piece or the header.
            if (writeState == 2 && characteristic.getUuid().toString().equalsIgnoreCase("10584202-0873-11E5-A6C0-1697F925EC7B")) {
                synchronized (this) {
                    writeCallbackDone = true;
                    notify();
                }
            } else if (characteristic.getUuid().toString().equalsIgnoreCase("10584203-0873-11E5-A6C0-1697F925EC7B")) {
                writeState = 5;
                gatt.executeReliableWrite();
            } else if (writeState == 3 && characteristic.getUuid().toString().equalsIgnoreCase("10584202-0873-11E5-A6C0-1697F925EC7B")) {
                gatt.executeReliableWrite();
                writeState = 2;
            }
        } catch (Exception e) {
            Log.e("BT_DEBUG_ERROR_WRITE", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Every state change goes to the listener. On connect the gatt is recorded and service
     * discovery starts, which builds the BleDevice; on disconnect the gatt is closed and dropped
     * from both lists.
     */
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        try {
            super.onConnectionStateChange(gatt, status, newState);
            if (listener != null)
                listener.onConnectionStateChanged(gatt, status, newState);
            if (newState == BluetoothGatt.STATE_CONNECTED) {
                connectedGatts.add(gatt);
                if (listener != null) listener.onConnected(gatt);
                gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
                gatt.discoverServices();
            } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                gatt.close();
                // The index is found first and removed after the loop, since removing inside a
                // for-each would throw ConcurrentModificationException.
                int index = -1;
                for (BleDevice conn : connections) {
                    if (gatt.getDevice().getAddress().equalsIgnoreCase(conn.getGatt().getDevice().getAddress())) {
                        index = connections.indexOf(conn);
                        break;
                    }
                }
                if (index >= 0) connections.remove(index);
                connectedGatts.remove(gatt);
                if (listener != null) listener.onDisconnected(gatt);
            }
        } catch (Exception e) {
            Log.e("BT_DEBUG_ERROR_STATE", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * These pass-through overrides only delegate to the base class and log any exception instead
     * of letting it reach the callback thread.
     */
    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        try {
            super.onDescriptorRead(gatt, descriptor, status);
        } catch (Exception e) {
            Log.e("BT_DEBUG_ERROR_DEREAD", e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        try {
            super.onDescriptorWrite(gatt, descriptor, status);
        } catch (Exception e) {
            Log.e("BT_DEBUG_ERROR_DEWRITE", e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        try {
            super.onMtuChanged(gatt, mtu, status);
        } catch (Exception e) {
            Log.e("BT_DEBUG_ERROR_MTU", e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        try {
            super.onReadRemoteRssi(gatt, rssi, status);
        } catch (Exception e) {
            Log.e("BT_DEBUG_ERROR_READRSSI", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Wakes the Timer thread first, since in state 3 this is its only release. Then a pending read
     * reissues readValue on the read characteristic of the matching device, or in state 5 the
     * listener gets onReliableWriteDone.
     */
    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        try {
            super.onReliableWriteCompleted(gatt, status);
            synchronized (this) {
                writeCallbackDone = true;
                notify();
            }
            if (reliableWriting.get()) {
                for (BleDevice conn : connections) {
                    if (gatt.getDevice().getAddress().equalsIgnoreCase(conn.getGatt().getDevice().getAddress()))
                        readValue(conn.getGatt(), conn.getReadCharacteristic());
                }
            } else if (writeState == 5) {
                for (BleDevice conn : connections) {
                    if (gatt.getDevice().getAddress().equalsIgnoreCase(conn.getGatt().getDevice().getAddress()))
                        listener.onReliableWriteDone(conn);
                }
            }

        } catch (Exception e) {
            Log.e("BT_DEBUG_ERROR_RELWRITE", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Only services whose UUID string starts with 0000ec7b are used. Notifications on the read
     * characteristic are enabled locally and by writing the Client Characteristic Configuration
     * descriptor, 0x2902.
     */
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        try {
            super.onServicesDiscovered(gatt, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                for (BluetoothGattService bluetoothGattService : gatt.getServices()) {
                    if (bluetoothGattService.getUuid().toString().startsWith("0000ec7b")) {
                        BluetoothGattCharacteristic readChar = bluetoothGattService.getCharacteristic(UUID.fromString("10584201-0873-11E5-A6C0-1697F925EC7B"));
                        gatt.setCharacteristicNotification(readChar, true);
                        readChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                        for (BluetoothGattDescriptor descriptor : readChar.getDescriptors()) {
                            if (descriptor.getValue() != null) {
                                int len = descriptor.getValue().length;
                            }
                            if (descriptor.getUuid().toString().startsWith("00002902")) {
                                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                gatt.writeDescriptor(descriptor);
                            }
                        }
                        BluetoothGattCharacteristic writeChar = bluetoothGattService.getCharacteristic(UUID.fromString("10584202-0873-11E5-A6C0-1697F925EC7B"));
                        writeChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                        BluetoothGattCharacteristic reliableChar = bluetoothGattService.getCharacteristic(UUID.fromString("10584203-0873-11E5-A6C0-1697F925EC7B"));
                        // The BleDevice added to connections is a second object with the same
                        // fields; runNextOp matches by gatt and the callbacks by address, so both
                        // find it.
                        BleDevice conn = new BleDevice(gatt, readChar, writeChar, reliableChar);
                        connections.add(new BleDevice(gatt, readChar, writeChar, reliableChar));
                        connection = conn;
                        listener.onServiceReady(conn);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("BT_DEBUG_ERROR_SERVICE", e.getMessage());
            e.printStackTrace();
        }
    }

    public boolean isBluetoothEnabled() {
        return bluetoothAdapter.isEnabled();
    }

    /**
     * Timer.cancel stops a write not yet started; a writeChunked already running continues. The
     * pending-read flag is cleared as well.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        reliableWriting.set(false);
    }

    /**
     * The flag is set before the read is issued so the notification and reliable-write callbacks
     * see it; onCharacteristicRead clears it.
     */
    public void readValue(final BluetoothGatt gatt, BluetoothGattCharacteristic char_identifier) {
        gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
        reliableWriting.set(true);
        gatt.readCharacteristic(char_identifier);
    }

    /**
     * Synchronized with setCurrentOp and release so only one caller can poll the queue at a time.
     * It returns early while an operation is current or the queue is empty.
     */
    public synchronized void runNextOp(String source) {
        Log.d("BTEX_D", "runCommand.src " + source + " current operation : " + currentOp + " queue.size: " + opQueue.size());
        if (currentOp != null) return;
        if (opQueue.size() == 0) {
            currentOp = null;
            return;
        }
        final BleOperation op = opQueue.poll();
        this.setCurrentOp(op);
        if (cancelTask != null) {
            cancelTask.cancel(true);
        }
        // The task's synchronized methods lock the task itself, so its wait and notify use the
        // task's monitor. It waits up to 8 seconds; cancel interrupts or onCancelled notifies it,
        // and if not cancelled it calls release.
        cancelTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected synchronized Void doInBackground(Void... params) {
                try {
                    wait(8 * 1000);
                } catch (InterruptedException ex) {

                }
                if (isCancelled()) return null;
                release();
                return null;
            }

            @Override
            protected synchronized void onCancelled() {
                super.onCancelled();
                notify();
            }
        }.execute();
        // With no connections the operation is neither executed nor connected and stays current
        // until the watchdog releases it. A gatt not among the connections is reconnected through
        // its device, and the operation waits for the watchdog.
        boolean containsBleDevice = false;
        if (connections.size() > 0) {
            for (BleDevice bleConn : connections) {
                if (bleConn.getGatt() == op.getConnection().getGatt()) {
                    containsBleDevice = true;
                    break;
                }
            }
            if (containsBleDevice) {
                executeOp(op);
            } else
                connect(SyvifenApplication.getAppContext(), op.getConnection().getGatt().getDevice());
        }
    }

    /**
     * Each call creates its own Timer and runs writeChunked 300 ms later on that Timer's thread,
     * so its blocking waits stay off the caller's thread; the Timer is cancelled once the task
     * ends, even if it throws.
     */
    public void sendCommand(final BleDevice cvc, final BleCommand bcomm) {
        Log.d("BLE_CTLR", "sendCommand : " + bcomm.getClass().getSimpleName());
        final Timer t = new Timer();
        timer = t;
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    writeChunked(cvc, bcomm);
                } finally {
                    t.cancel();
                }
            }
        }, 300);
    }

    public synchronized void setCurrentOp(BleOperation currentOp) {
        this.currentOp = currentOp;
    }

    public void setListener(BleListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing while the adapter is off. The map and list are new for each scan, so a device
     * is reported at most once per scan from onScanResult.
     */
    public void startScan() {
        if (bluetoothAdapter.isEnabled()) {
            scanCallback = null;
            this.leScanner = bluetoothAdapter.getBluetoothLeScanner();
            final Map<String, ChargingStation> devices = new HashMap<>();
            final List<ChargingStation> deviceList = new ArrayList<>();
            scanCallback = new ScanCallback() {
                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    super.onBatchScanResults(results);
                    for (ScanResult s : results) {
                        // Batch results are matched by device name with no per-scan deduplication.
                        if (s.getDevice().getName().equalsIgnoreCase("GMCU")) {
                            if (listener != null)
                                listener.onDeviceFound(s);
                        }
                    }
                }

                @Override
                public void onScanFailed(int errorCode) {
                    super.onScanFailed(errorCode);
                }

                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    {
                        super.onScanResult(callbackType, result);
                        if (result.getScanRecord().getDeviceName() != null && result.getScanRecord().getDeviceName().equals("GMCU")) {
                            ChargingStation chs = new ChargingStation();
                            chs.setAddress(result.getDevice().getAddress());
                            chs.setName(result.getDevice().getName());
                            chs.setDescription(null);
                            if (!devices.containsKey(chs.getAddress())) {
                                // A device already connected over GATT is neither reported nor
                                // recorded, so it is reported if it later advertises while
                                // disconnected.
                                if (bluetoothManager.getConnectionState(result.getDevice(), BluetoothGatt.GATT) != BluetoothGatt.STATE_CONNECTED) {
                                    devices.put(chs.getAddress(), chs);
                                    deviceList.add(chs);
                                    if (listener != null)
                                        listener.onDeviceFound(result);
                                }
                            }
                        }
                    }
                }
            };
            leScanner.startScan(scanCallback);
        }
    }
}
