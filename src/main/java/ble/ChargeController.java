package ble;

import android.bluetooth.BluetoothGatt;
import android.util.Base64;

import ch.syvifen.syvifen.base.SyvifenApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import chargestate.ChargeMode2;
import request.SetTimeRequest;
import session.BleDevice;
import station.ChargingStation;

/**
 * The BLE stations saved on this phone (address, name, token; kept in the app's preferences) and,
 * for each one, the last control mode and charge start time read from it. Stations are known by
 * their address.
 */
public class ChargeController {

    private static final String PREFERENCE = "BLE_STATIONS";
    private static ChargeController instance;

    private final Map<String, ChargingStation> stations = new LinkedHashMap<>();
    private final Map<String, BleDevice> devices = new HashMap<>();
    private final Map<String, Integer> controlModes = new HashMap<>();
    private final Map<String, Double> timestamps = new HashMap<>();

    private ChargeController() {
        try {
            JSONArray saved = new JSONArray(SyvifenApplication.getDefaultPrefs().getString(PREFERENCE, "[]"));
            for (int i = 0; i < saved.length(); i++) {
                JSONObject item = saved.getJSONObject(i);
                ChargingStation station = new ChargingStation();
                station.setAddress(item.getString("address"));
                station.setName(item.getString("name"));
                station.setKey(Base64.decode(item.getString("key"), Base64.NO_WRAP));
                stations.put(station.getAddress(), station);
            }
        } catch (JSONException e) {
            stations.clear();
        }
    }

    public static synchronized ChargeController getInstance() {
        if (instance == null) instance = new ChargeController();
        return instance;
    }

    /**
     * The station token from the code the user typed: its first eight characters, ISO-8859-1.
     */
    public static byte[] parseToken(String code) {
        return Arrays.copyOf(code.getBytes(StandardCharsets.ISO_8859_1), 8);
    }

    public synchronized boolean contains(BleDevice device) {
        return stations.containsKey(device.getAddress());
    }

    public synchronized boolean isStored(BleDevice device) {
        return contains(device);
    }

    public synchronized List<ChargingStation> getStations() {
        return new ArrayList<>(stations.values());
    }

    public synchronized ChargingStation getStation(String address) {
        return stations.get(address);
    }

    /**
     * Saves the station with its token, which becomes the key of its later commands.
     */
    public synchronized void save(BleDevice device, byte[] token) {
        device.setKey(token);
        ChargingStation station = new ChargingStation();
        station.setAddress(device.getAddress());
        station.setKey(token);
        stations.put(station.getAddress(), station);
        update(device);
    }

    /**
     * Takes the name of a saved station from the connected device, which later commands of
     * requestChargeData go to.
     */
    public synchronized void update(BleDevice device) {
        ChargingStation station = stations.get(device.getAddress());
        if (station == null) return;
        station.setName(device.getName());
        devices.put(device.getId(), device);
        store();
    }

    public synchronized void remove(BleDevice device) {
        stations.remove(device.getAddress());
        devices.remove(device.getId());
        store();
    }

    /**
     * A ChargeMode2 code; Free until the station told otherwise.
     */
    public synchronized int getControlMode(String id) {
        Integer mode = controlModes.get(id);
        return mode == null ? ChargeMode2.Free.code : mode;
    }

    public synchronized void updateControlMode(byte mode, BluetoothGatt gatt) {
        controlModes.put(gatt.getDevice().getAddress(), (int) mode);
    }

    /**
     * Start time of the running charge, in seconds; 0 when none is known.
     */
    public synchronized double getTimestamp(String id) {
        Double timestamp = timestamps.get(id);
        return timestamp == null ? 0 : timestamp;
    }

    public synchronized void setTimestamp(String id, double seconds) {
        timestamps.put(id, seconds);
    }

    public synchronized void startCharge(String id) {
        timestamps.put(id, System.currentTimeMillis() / 1000.0);
    }

    public synchronized void stopCharge(String id) {
        timestamps.remove(id);
    }

    /**
     * Asks the station for the start time of its charge: its reply to the clock setting (0x08)
     * brings it to setTimestamp.
     */
    public synchronized void requestChargeData(String id) {
        BleDevice device = devices.get(id);
        if (device != null) {
            BleController.getInstance(SyvifenApplication.getAppContext())
                    .enqueue(new BleOperation(device, new SetTimeRequest(device.getDeviceId(), System.currentTimeMillis())));
        }
    }

    private void store() {
        JSONArray saved = new JSONArray();
        try {
            for (ChargingStation station : stations.values()) {
                saved.put(new JSONObject()
                        .put("address", station.getAddress())
                        .put("name", station.getName())
                        .put("key", Base64.encodeToString(station.getKey(), Base64.NO_WRAP)));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        SyvifenApplication.getDefaultPrefs().edit().putString(PREFERENCE, saved.toString()).apply();
    }
}
