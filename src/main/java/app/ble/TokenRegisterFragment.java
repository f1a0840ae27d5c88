/*
 * Lets the user enter a code of at least eight characters and register it for the current station.
 * submitToken parses the code and takes one of three paths. If the station's token equals eight
 * zero bytes, it writes the new token over BLE and saves it, and onReliableWriteDone finishes that
 * path. If the code matches the station's token, it only stores the token locally when it is not
 * yet stored; in any other case it reports a failed check. Disconnects hide the progress and
 * return to the station list.
 */
package app.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.base.SyvifenApplication;

import ble.BleController;
import ble.BleListener;
import ble.ChargeController;
import request.WriteTokenRequest;
import session.BleDevice;

import java.util.Arrays;

@TargetApi( Build.VERSION_CODES.LOLLIPOP )
public class TokenRegisterFragment extends BleFragment implements BleListener {

    private EditText codeEditText;
    /**
     * Set when submitToken starts and cleared only by the too-short and failed-check helpers;
     * isIdle reports its inverse.
     */
    private boolean inProgress;

    /**
     * Ends a submission rejected for length; the 8 fills the %i placeholder and matches the
     * minimum checked in submitToken and in the text watcher.
     */
    private void showTokenTooShort() {
        inProgress = false;
        getMainActivity().hideProgressOnUiThread();
        Toast.makeText(getActivity(), getString(R.string.BLUETOOTH__TOKEN_TOO_SHORT).replace("%i", "8"), Toast.LENGTH_SHORT).show();
    }

    private void showCheckFailed() {
        inProgress = false;
        getMainActivity().hideProgressOnUiThread();
        Toast.makeText(getActivity(), getString(R.string.BLUETOOTH__TOKEN_CHECK_FAILED), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDeviceFound(ScanResult result) {
    }

    public boolean isIdle() {
        return !inProgress;
    }

    @Override
    public void onConnectionStateChanged(BluetoothGatt gatt, int status, final int newStatus) {
        Log.d("BLE_R", "didUpdateBTStatus");

        // Any state other than connected clears the progress indicator, shows the station name in
        // a toast and returns to the station list.
        if ( newStatus != BluetoothProfile.STATE_CONNECTED ) {

            getMainActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getMainActivity().hideProgressOnUiThread();
                    Toast.makeText(getActivity(), getString(R.string.BLUETOOTH__BT_CS_DISCONNECTED).replace("%@", station.getName()), Toast.LENGTH_SHORT).show();
                    getMainActivity().getContentNavigator().popToTag("BLE_CS_LIST");
                }
            });

        }
    }

    @Override
    public void onConnected(BluetoothGatt gatt) {
    }

    @Override
    public void onDisconnected(BluetoothGatt gatt) {

        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                getMainActivity().hideProgressOnUiThread();
                getMainActivity().getContentNavigator().popToTag("BLE_CS_LIST");

            }
        });

    }

    @Override
    public void onServiceReady(BleDevice station) {
        Log.d("BLE_R", "isReady");
    }

    @Override
    public void onReliableWriteDone(BleDevice device) {
        Log.d("BLE_R", "didWrite");

        // Completes the write path of submitToken; the message is built from the fragment's
        // station, not from the device argument, before progress is hidden and the screen returns
        // to the list.
        final String message = getString(R.string.BLUETOOTH__ADDED).replace("%@", station.getName());

        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getMainActivity().hideProgressOnUiThread();
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                getMainActivity().getContentNavigator().popToTag("BLE_CS_LIST");
            }
        });

    }

    @Override
    public void onCharacteristicResult(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, int status) {
        Log.d("BLE_R", "didRead");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inProgress = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ble_register, container, false);

        codeEditText = (EditText) view.findViewById(R.id.codeEditText);
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Save is enabled only once the text has at least 8 characters, the same minimum
                // that submitToken enforces.
                getMainActivity().getSaveMenuItem().setEnabled(s.length() >= 8);

            }
        });

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        submitToken();
        return true;
    }

    private void submitToken() {

        // Marks the fragment busy so isIdle reports false while the submission runs.
        inProgress = true;

        // Save is disabled and progress shown before validation, so each rejection path has to
        // hide progress again, which the show helpers do.
        getMainActivity().getSaveMenuItem().setEnabled(false);
        getMainActivity().showProgressOnUiThread();

        String tokenString = codeEditText.getText().toString();

        if (tokenString.length() < 8 ) {
            showTokenTooShort();
            return;
        }

        // If neither flag gets set, the code differs from a station token that is already set, and
        // the submission ends in showCheckFailed.
        byte[] token = ChargeController.parseToken(tokenString);
        boolean requestTokenRegistry = false;
        boolean requestTokenCheck = false;

        // A station without a token reports all zeros.
        if ( Arrays.equals(station.getToken(), new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 }) ) {
            requestTokenRegistry = true;
        }
        else {
            if ( Arrays.equals(token, station.getToken()) ) {
                requestTokenCheck = true;
            }
        }

        // Write path: the token is sent and saved locally at once, and progress stays visible
        // until onReliableWriteDone or a disconnect hides it.
        if ( requestTokenRegistry ) {
            Log.d("BLE_TOKEN", "Will set token");
            BleController.getInstance(getActivity()).sendCommand(station, new WriteTokenRequest(token));
            ChargeController.getInstance().save(station, token);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), getString(R.string.BLUETOOTH__CHARGE_FETCHING_DATA), Toast.LENGTH_LONG).show();
                }
            });
        }
        else if ( requestTokenCheck ) {
            // Check path: no write is sent; a token not yet stored is saved and the screen returns
            // to the list, otherwise the user stays here and sees the already-added notice.
            Log.d("BLE_TOKEN", "Only check token");
            getMainActivity().hideProgressOnUiThread();
            if ( !ChargeController.getInstance().isStored(station) ) {
                ChargeController.getInstance().save(station, token);
                Toast.makeText(getActivity(), getString(R.string.BLUETOOTH__ADDED).replace("%@", station.getName()), Toast.LENGTH_SHORT).show();
                getMainActivity().getContentNavigator().popToTag("BLE_CS_LIST");
            }
            else {
                Toast.makeText(getActivity(), getString(R.string.BLUETOOTH__ALREADY_ADDED).replace("%@", station.getName()), Toast.LENGTH_SHORT).show();
            }
        }
        else {
            showCheckFailed();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if ( BleController.getInstance(getActivity()).getListener() == this ) {
            BleController.getInstance(getActivity()).setListener(null);
        }
    }

    @Override
    public String getTagName() {
        return "BLE_CS_REGISTER";
    }

    @Override
    public int getMenuId() {
        return R.menu.menu_ble_save;
    }

    @Override
    public String getTitle() {
        return SyvifenApplication.getAppContext().getString(R.string.BLUETOOTH__REGISTRATION);
    }

    @Override
    public void onShow() {
        super.onShow();
        // Registers for BLE callbacks whenever shown; onStop clears the listener only while it is
        // still this fragment.
        BleController.getInstance(getActivity()).setListener(this);
    }

}
