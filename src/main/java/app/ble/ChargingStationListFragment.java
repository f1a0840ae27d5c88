/*
 * Builds the list from ChargeController's saved stations when the view is created and again on
 * each onShow. A tap stores the station in opening, shows progress, makes this fragment the
 * BleController listener and connects to the device at the saved address. When the service is
 * ready, onServiceReady copies the saved name and key onto the connected device, registers it with
 * ChargeController and pushes the station screen. A failing connection status hides the progress
 * and shows a toast naming opening. Both outcomes post their UI work with runOnUiThread.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.le.ScanResult;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.base.SyvifenApplication;

import ble.BleController;
import ble.BleListener;
import ble.ChargeController;
import fragments.BaseFragment;
import listview.ChoiceBinder;
import listview.ChoiceClickListener;
import listview.ListAdapter;
import listview.ListItem;
import session.BleDevice;
import station.ChargingStation;

import java.util.ArrayList;
import java.util.List;

/**
 * The BLE stations saved on this phone, a running charge badged; a tap connects to the station and
 * opens it, the scan button looks for new ones. The BLE screens come back here by its tag.
 */
public class ChargingStationListFragment extends BaseFragment implements BleListener {

    /**
     * The adapter holds this same list object, so reload clears and refills it in place instead of
     * replacing it.
     */
    private final List<ChargingStation> stations = new ArrayList<>();
    private ListAdapter adapter;
    /**
     * Set in open and read only by onConnectionStateChanged to name the station in the failure
     * toast. It is not cleared afterwards.
     */
    private ChargingStation opening;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ble_stations, container, false);
        // Every row uses the same cell layout; bindView fills the title and the charge badge.
        adapter = new ListAdapter(getActivity(), stations, new ChoiceBinder() {
            @Override
            public int getLayoutId(ListAdapter adapter, ListItem item) {
                return R.layout.cell_ble_choice_item;
            }

            @Override
            public View bindView(ListAdapter adapter, View view, ListItem item) {
                ChargingStation station = (ChargingStation) item;
                ((TextView) view.findViewById(R.id.item_title)).setText(station.getName());
                ImageView badge = view.findViewById(R.id.currentChargeImageView);
                // getTimestamp returns 0 when no start time is stored, so the badge shows only for
                // stations with a known charge start, looked up by address.
                if (ChargeController.getInstance().getTimestamp(station.getAddress()) > 0) {
                    AnimationDrawable animation = (AnimationDrawable) ContextCompat.getDrawable(getActivity(), R.drawable.user_badge_charge_animation);
                    badge.setImageDrawable(animation);
                    badge.setVisibility(View.VISIBLE);
                    animation.start();
                } else {
                    // INVISIBLE rather than GONE keeps the badge's space, so the row layout is the
                    // same whether or not a charge runs.
                    badge.setVisibility(View.INVISIBLE);
                }
                return view;
            }
        });
        adapter.setOnChoiceClickListener(new ChoiceClickListener() {
            @Override
            public void onChoiceClick(int position) {
                // The position indexes stations, the list the adapter displays.
                open(stations.get(position));
            }
        });
        ((ListView) view.findViewById(R.id.listView)).setAdapter(adapter);
        view.findViewById(R.id.scanButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanFragment fragment = new ScanFragment();
                getMainActivity().getContentNavigator().pushLocked(fragment, fragment.getTagName());
            }
        });
        // reload must come after the adapter exists, because it calls notifyDataSetChanged on it.
        reload();
        return view;
    }

    private void reload() {
        stations.clear();
        // getStations returns a new list in the order the stations were saved.
        stations.addAll(ChargeController.getInstance().getStations());
        adapter.notifyDataSetChanged();
    }

    private void open(ChargingStation station) {
        // Stored before connecting so that a failure callback from this connection can name the
        // station.
        opening = station;
        getMainActivity().showProgressOnUiThread();
        BleController controller = BleController.getInstance(getActivity());
        // The listener is set before connect so this connection's callbacks reach this fragment.
        controller.setListener(this);
        controller.connect(getActivity(), controller.getRemoteDevice(station.getAddress()));
    }

    @Override
    public void onServiceReady(final BleDevice device) {
        // The device was connected from a saved station's address, so the lookup by that address
        // is expected to find it.
        ChargingStation saved = ChargeController.getInstance().getStation(device.getAddress());
        device.setName(saved.getName());
        device.setKey(saved.getKey());
        // update takes the device's name into the saved station, keeps the device for later charge
        // data requests and writes the list to preferences.
        ChargeController.getInstance().update(device);
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getMainActivity().hideProgressOnUiThread();
                BleChargingStationFragment fragment = new BleChargingStationFragment();
                fragment.setStation(device);
                getMainActivity().getContentNavigator().pushLocked(fragment, fragment.getTagName());
            }
        });
    }

    @Override
    public void onConnectionStateChanged(BluetoothGatt gatt, int status, int newState) {
        // Only a non-success status is handled here; on success the station screen opens from
        // onServiceReady instead.
        if (status != BluetoothGatt.GATT_SUCCESS && opening != null) {
            final String name = opening.getName();
            getMainActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getMainActivity().hideProgressOnUiThread();
                    // The "%@" placeholder in the text is replaced by the station's name.
                    Toast.makeText(getActivity(), getString(R.string.BLUETOOTH__BT_CS_DISCONNECTED).replace("%@", name), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * These callbacks need no handling on this screen and stay empty to satisfy BleListener.
     */
    @Override
    public void onCharacteristicResult(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int code) {
    }

    @Override
    public void onConnected(BluetoothGatt gatt) {
    }

    @Override
    public void onDeviceFound(ScanResult result) {
    }

    @Override
    public void onDisconnected(BluetoothGatt gatt) {
    }

    @Override
    public void onReliableWriteDone(BleDevice conn) {
    }

    @Override
    public void onShow() {
        super.onShow();
        // adapter is null until onCreateView has run, so an earlier onShow skips reload. Later
        // calls re-read the stations and their badges when the screen is shown again.
        if (adapter != null) reload();
    }

    @Override
    public String getTagName() {
        return "BLE_CS_LIST";
    }

    @Override
    public String getTitle() {
        return SyvifenApplication.getAppContext().getString(R.string.BLUETOOTH__MY_CHARGING_STATIONS);
    }
}
