/*
 * Lists charging stations found over BLE and lets the user pick one. onResume puts a spinner in
 * the toolbar and starts scanning, and onShow makes this fragment the BleController listener. Each
 * scan result is connected and stored by address, a ready service triggers an InfoRequest, and a
 * reply with key and name adds the entry to scanResults, which the adapter shows through
 * ScanCellBinder. Picking a device runs cleanUp(false) before pushing token registration, while
 * onStop runs cleanUp(true).
 */
package app.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.base.SyvifenApplication;

import fragments.BaseFragment;

import listview.ListAdapter;

import session.BleDevice;

import station.ScanEntry;

import ble.BleController;
import ble.BleListener;

import app.ui.StateCodes;

import util.DimensionUtils;

import request.InfoRequest;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@TargetApi(21)
public class ScanFragment extends BaseFragment implements BleListener {

    private ListAdapter adapter;
    private ListView listView;
    private ProgressBar progressBar;

    /**
     * Backs the list adapter and is indexed by adapter position in AddClickListener; entries are
     * added only once their name reply arrives.
     */
    ArrayList<ScanEntry> scanResults;
    /**
     * Every entry seen by the scan, keyed by device address; the first ScanEntry for an address is
     * kept, and later callbacks look entries up here.
     */
    private final Map<String, ScanEntry> devicesByAddress = new HashMap<>();

    Handler handler;
    List<Runnable> pendingCallbacks;

    final void openDevice(final BleDevice device) {
        // With failure false, no GATT connection is closed and the controller is not reset, so the
        // chosen device stays connected for the pushed fragment.
        cleanUp(false);

        TokenRegisterFragment tokenFragment = new TokenRegisterFragment();
        tokenFragment.setStation(device);

        getMainActivity().getContentNavigator().pushLocked(tokenFragment, tokenFragment.getTagName());
    }

    /**
     * Shared teardown: spinner, scan, timer, pending identify resets and listener registration.
     * With failure set, it also closes the GATT of each stored entry that has a device and resets
     * the controller.
     */
    private void cleanUp(final boolean failure) {
        getMainActivity().getToolbar().removeView(progressBar);
        BleController bleController = BleController.getInstance(getActivity());
        bleController.stopScan();
        bleController.cancelTimer();
        if (failure) {
            for (final String address : devicesByAddress.keySet()) {
                // Entries get a device only in onServiceReady, so entries that never got that far
                // have no GATT to close.
                if (devicesByAddress.get(address).getDevice() != null) {
                    bleController.closeGatt(devicesByAddress.get(address).getDevice().getGatt());
                }
            }
            bleController.reset();
        }

        if (handler != null) {
            for (final Runnable callback : pendingCallbacks) {
                handler.removeCallbacks(callback);
            }
        }
        // The listener is cleared only if it is still this fragment, so a fragment that registered
        // itself since stays in place.
        if (bleController.getListener() == this) {
            bleController.setListener(null);
        }
    }

    public void startScan() {
        // When Bluetooth is off, the system enable request is started with the StateCodes request
        // code, and no scan starts here.
        if (BleController.getInstance(getActivity()).isBluetoothEnabled() == false) {
            final Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, StateCodes.INSTANCE.enableBluetoothRequest());
        } else {
            Toast.makeText(getActivity(), getString(R.string.BLUETOOTH__BT_START_SCANNING), Toast.LENGTH_SHORT).show();
            BleController.getInstance(getActivity()).startScan();
        }
    }

    @Override
    public void onReliableWriteDone(BleDevice device) {}

    @Override
    public void onDisconnected(BluetoothGatt gatt) {

    }

    @Override
    public void onConnected(BluetoothGatt gatt) {

    }

    @Override
    public void onConnectionStateChanged(BluetoothGatt gatt, int status, int newState) {

        // A connection change that does not report success restarts the scan by stopping and
        // starting it.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            BleController.getInstance(getActivity()).stopScan();
            BleController.getInstance(getActivity()).startScan();
        }
    }

    @Override
    public void onServiceReady(BleDevice device) {
        // Assumes onDeviceFound stored an entry under this GATT's device address; attaching the
        // device lets onCharacteristicResult and cleanUp reach it.
        devicesByAddress.get(device.getGatt().getDevice().getAddress()).setDevice(device);
        BleController.getInstance(getActivity()).sendCommand(device, new InfoRequest(new byte[8]));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before onCreateView hands the same list to the adapter, so later additions
        // appear after notifyDataSetChanged.
        scanResults = new ArrayList<>();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_listview, container, false);
        progressBar = new ProgressBar(getActivity());

        this.listView = view.findViewById(R.id.listView);
        this.adapter = new ListAdapter(getActivity(), this.scanResults, new ScanCellBinder(this));
        this.listView.setAdapter(this.adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DimensionUtils.dpToPx(20.0F, getActivity()), DimensionUtils.dpToPx(20.0F, getActivity()));

        if (progressBar != null && progressBar.getParent() == null) {
            getMainActivity().getToolbar().addView(progressBar, layoutParams);
        }

        startScan();
    }

    @Override
    public void onStart() {
        super.onStart();
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        super.onStop();

        cleanUp(true);
    }

    @Override
    public void onDeviceFound(ScanResult scanResult) {
        // A connection is opened for the result before the address check, and only a new address
        // gets an entry.
        BleController.getInstance(getActivity()).connect(getActivity(), scanResult.getDevice());
        final ScanEntry entry = new ScanEntry(scanResult);
        if (!devicesByAddress.containsKey(scanResult.getDevice().getAddress())) {
            devicesByAddress.put(scanResult.getDevice().getAddress(), entry);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCharacteristicResult(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

        final int commandCode = 40;

        // The 40-byte name buffer sets the minimum reply length: 10 + 40 = 50 bytes, so a 49-byte
        // reply, or one whose byte 9 is not 40, is ignored.
        byte[] deviceName = new byte[10 * 2 + 20];

        // the response carries the station key in bytes 1-8 and its name from byte 10 on
        final byte[] value = characteristic.getValue();
        if (value != null && value.length >= 10 + deviceName.length && value[9] == commandCode) {
            final byte[] deviceKey = new byte[8];

            System.arraycopy(characteristic.getValue(), 1, deviceKey, 0, 8);
            System.arraycopy(characteristic.getValue(), 10, deviceName, 0, 10 * 2 + 20);
            // ISO-8859-1 maps each byte to one character, and trim strips leading and trailing
            // characters up to U+0020, including NUL padding.
            String deviceNameString = new String(deviceName, StandardCharsets.ISO_8859_1).trim();

            // Key and name go onto both the device and the entry, so the cell title, built from
            // the entry name, shows the reported name.
            final ScanEntry entry = devicesByAddress.get(gatt.getDevice().getAddress());
            entry.getDevice().setKey(deviceKey);
            entry.getDevice().setName(deviceNameString);
            entry.setName(deviceNameString);

            final String address = gatt.getDevice().getAddress();

            // The list is updated and the adapter notified on the list view's UI thread.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    boolean isContained = false;

                    // Duplicates are found by comparing each listed entry's GATT device address,
                    // ignoring case, so a repeated reply only refreshes the list.
                    for (ScanEntry found : scanResults) {
                        if (found.getDevice().getGatt().getDevice().getAddress().equalsIgnoreCase(address)) {
                            isContained = true;
                            break;
                        }
                    }

                    if (!isContained) {
                        scanResults.add(entry);
                    }

                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public String getTagName() {
        return "BLE_CS_SCAN";
    }

    @Override
    public String getTitle() {
        return SyvifenApplication.getAppContext().getString(R.string.BLUETOOTH__SCAN);
    }

    @Override
    public void onShow() {
        super.onShow();
        // Registers this fragment for BleController callbacks whenever it is shown; cleanUp
        // removes it again.
        BleController.getInstance(getActivity()).setListener(this);
    }

}
