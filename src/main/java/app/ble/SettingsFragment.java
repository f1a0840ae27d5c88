/*
 * Shows the settings of one connected charging station and reacts to its BLE callbacks. onResume
 * and onShow register the fragment as BleController listener, and onResume queues an InfoRequest
 * with the station key. A reply whose byte 9 is 40 fills the name field and replaces the shimmer
 * placeholders with the real rows. The name field opens a rename dialog, the working mode and
 * firmware rows push their own fragments for the same station, and forgetting the device or losing
 * the connection pops back to "BLE_CS_LIST".
 */
package app.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.le.ScanResult;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.base.SyvifenApplication;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.nio.charset.StandardCharsets;

import ble.BleController;
import ble.BleListener;
import ble.BleOperation;
import ble.ChargeController;

import request.InfoRequest;
import request.RenameRequest;

import session.BleDevice;

import station.ChargingStation;

@TargetApi(21)
public class SettingsFragment extends BleFragment implements BleListener {

    /**
     * Each row has a content view and a shimmer skeleton that stands in its place while station
     * info is loading.
     */
    private TextInputLayout nameLayout;
    private TextInputEditText nameInput;
    private ShimmerFrameLayout nameSkeleton;

    private RelativeLayout workingModeCell;
    private RelativeLayout workingModeContainer;
    private ShimmerFrameLayout workingModeSkeleton;

    private RelativeLayout firmwareVersionCell;
    private RelativeLayout firmwareVersionContainer;
    private ShimmerFrameLayout firmwareVersionSkeleton;

    /**
     * Kept as a field so the show listener can reach the dialog's buttons.
     */
    private AlertDialog renameDialog;
    private Button forgetButton;

    /**
     * Builds and shows a dialog prefilled with the station's current name, with the cursor placed
     * after it.
     */
    private void showRenameDialog(){

        AlertDialog.Builder builderGrCC = new AlertDialog.Builder(getActivity());
        builderGrCC.setCancelable(true);
        builderGrCC.setTitle(getString(R.string.BLUETOOTH__NAME));
        SpannableString spannableString = new SpannableString(getString(R.string.BLUETOOTH__ENTER_NEW_NAME));
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorGrey1)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builderGrCC.setMessage(spannableString);

        final AppCompatEditText input = new AppCompatEditText(getActivity());
        input.setText(station.getName());
        input.setHint(getString(R.string.BLUETOOTH__NAME));
        input.setSelection(station.getName().length());
        builderGrCC.setView(input, 50, 50, 50, 50);

        builderGrCC.setPositiveButton(R.string.GENERAL__VALIDATE, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        nameInput.clearFocus();
                        String value = input.getText().toString();

                        // The RenameRequest carries the station key and the new text; the field,
                        // the station object and ChargeController's record are then updated
                        // without waiting for a reply.
                        BleController.getInstance(getActivity()).sendCommand(station, new RenameRequest(station.getKey(), value));

                        nameInput.setText(value);
                        station.setName(value);
                        ChargeController.getInstance().update(station);
                    }
                });
            }
        });

        // Cancel has an empty handler, so the dialog just closes and nothing is sent.
        builderGrCC.setNegativeButton(R.string.GENERAL__CANCEL, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        renameDialog = builderGrCC.create();

        // The brand colour is applied in the show listener, because by then the dialog's positive
        // and negative buttons exist and getButton can return them.
        renameDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
            renameDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.colorBrand));
            renameDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.colorBrand));
            }
        });

        renameDialog.show();
    }

    /**
     * Passing true stops and hides the three shimmer placeholders and shows the name, working mode
     * and firmware containers and the forget button; passing false starts the placeholders and
     * hides all of those.
     */
    private void setSkeletonVisible(boolean isVisible){
        if(isVisible){
            nameSkeleton.stopShimmer();
            nameSkeleton.setVisibility(View.GONE);

            workingModeSkeleton.stopShimmer();
            workingModeSkeleton.setVisibility(View.GONE);

            firmwareVersionSkeleton.stopShimmer();
            firmwareVersionSkeleton.setVisibility(View.GONE);

            nameLayout.setVisibility(View.VISIBLE);
            workingModeContainer.setVisibility(View.VISIBLE);
            firmwareVersionContainer.setVisibility(View.VISIBLE);
            forgetButton.setVisibility(View.VISIBLE);
        } else {
            nameSkeleton.startShimmer();
            nameSkeleton.setVisibility(View.VISIBLE);

            workingModeSkeleton.startShimmer();
            workingModeSkeleton.setVisibility(View.VISIBLE);

            firmwareVersionSkeleton.startShimmer();
            firmwareVersionSkeleton.setVisibility(View.VISIBLE);

            nameLayout.setVisibility(View.GONE);
            workingModeContainer.setVisibility(View.GONE);
            firmwareVersionContainer.setVisibility(View.GONE);
            forgetButton.setVisibility(View.GONE);
        }
    }

    /**
     * The request is queued through enqueue and carries the station key; the reply arrives in
     * onCharacteristicResult.
     */
    private void requestDeviceInfo() {
        BleController
                .getInstance(getActivity())
                .enqueue(new BleOperation(station, new InfoRequest(station.getKey())));
    }

    @Override
    public void onReliableWriteDone(BleDevice device) {}

    @Override
    public void onDisconnected(BluetoothGatt gatt) {
        // Navigation is posted to the UI thread, since this callback may arrive on another thread.
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getMainActivity().getContentNavigator().popToTag("BLE_CS_LIST");
            }
        });
    }

    @Override
    public void onConnected(BluetoothGatt gatt) {

    }

    @Override
    public void onConnectionStateChanged(BluetoothGatt gatt, int status, int newState) {

        // Any new state other than connected, whatever the status, shows a toast with the station
        // name in place of "%@" and pops back to "BLE_CS_LIST".
        if (newState != BluetoothGatt.STATE_CONNECTED) {
            getMainActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), getString(R.string.BLUETOOTH__BT_CS_DISCONNECTED).replace("%@", station.getName()), Toast.LENGTH_SHORT).show();
                    getMainActivity().getContentNavigator().popToTag("BLE_CS_LIST");
                }
            });
        }
    }

    @Override
    public void onServiceReady(BleDevice device) {
        // ChargeController must hold a station for this address; its name and key are copied onto
        // the new device, which then replaces station so later requests and the forget button use
        // its GATT.
        final ChargingStation chargingStation = ChargeController.getInstance().getStation(device.getGatt().getDevice().getAddress());
        device.setName(chargingStation.getName());
        device.setKey(chargingStation.getKey());

        this.station = device;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_ble_settings, container, false);

        nameLayout = (TextInputLayout) view.findViewById(R.id.changeNameContainer);
        nameInput = (TextInputEditText) view.findViewById(R.id.nameEditText);
        nameSkeleton = (ShimmerFrameLayout) view.findViewById(R.id.changeNameSkeleton);

        workingModeCell = (RelativeLayout) view.findViewById(R.id.workingModeCell);
        workingModeContainer = (RelativeLayout) view.findViewById(R.id.workingModeContainer);
        workingModeSkeleton = (ShimmerFrameLayout) view.findViewById(R.id.workingModeSkeleton);

        firmwareVersionCell = (RelativeLayout) view.findViewById(R.id.firmwareVersionCell);
        firmwareVersionContainer = (RelativeLayout) view.findViewById(R.id.firmwareVersionContainer);
        firmwareVersionSkeleton = (ShimmerFrameLayout) view.findViewById(R.id.firmwareVersionSkeleton);

        forgetButton = (Button) view.findViewById(R.id.forgetDeviceButton);

        // Content views start hidden and reappear only when a name reply calls
        // setSkeletonVisible(true).
        nameLayout.setVisibility(View.GONE);
        nameInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRenameDialog();
            }
        });

        workingModeContainer.setVisibility(View.GONE);
        // Both the working mode and firmware rows hand the current station to a new fragment,
        // pushed with pushLocked under that fragment's tag.
        workingModeCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WorkingModeFragment workingModeFragment = new WorkingModeFragment();
                workingModeFragment.setStation(station);

                getMainActivity().getContentNavigator().pushLocked(workingModeFragment, workingModeFragment.getTagName());
            }
        });

        firmwareVersionContainer.setVisibility(View.GONE);
        firmwareVersionCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final FirmwareFragment firmwareFragment = new FirmwareFragment();
                firmwareFragment.setStation(station);

                getMainActivity().getContentNavigator().pushLocked(firmwareFragment, firmwareFragment.getTagName());
            }
        });

        forgetButton.setVisibility(View.GONE);
        forgetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChargeController.getInstance().remove(station);

                BleController
                        .getInstance(getActivity())
                        .closeGatt(station.getGatt());

                getMainActivity().getContentNavigator().popToTag("BLE_CS_LIST");
            }
        });

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Refresh brings the placeholders back and asks the station for its info again.
        if (item.getItemId() == R.id.refresh) {
            setSkeletonVisible(false);
            requestDeviceInfo();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        BleController
                .getInstance(getActivity())
                .cancelTimer();

        // The listener is set before the info request is queued, so the reply reaches this
        // fragment.
        BleController
                .getInstance(getActivity())
                .setListener(this);

        requestDeviceInfo();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Unregisters only if still the listener, leaving any fragment that registered itself
        // since in place.
        if (BleController.getInstance(getActivity()).getListener() == this) {
            BleController.getInstance(getActivity()).setListener(null);
        }
    }

    @Override
    public void onDeviceFound(ScanResult scanResult) {

    }

    @Override
    public void onCharacteristicResult(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // A reply needs at least 50 bytes, 10 leading bytes plus the 40-byte name. When byte 9 is
        // 40, bytes 10 to 49 become the name; other commands are ignored.
        if (characteristic.getValue() != null && characteristic.getValue().length >= 50) {
            final byte command = characteristic.getValue()[9];

            if (command == 40) {
                // BLE device name
                final byte[] deviceName = new byte[10 * 2 + 20];
                // The bytes are copied into a final array on the callback thread; the string is
                // built and shown on the UI thread.
                System.arraycopy(characteristic.getValue(), 10, deviceName, 0, 10 * 2 + 20);

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // ISO-8859-1 maps each byte to one character; trim then strips leading and
                        // trailing characters up to U+0020, including NUL padding.
                        final String deviceNameString = new String(deviceName, StandardCharsets.ISO_8859_1).trim();

                        nameInput.setText(deviceNameString);
                        nameInput.setSelection(deviceNameString.length());

                        // Storing the name keeps the rename dialog prefilled with the latest
                        // value; setSkeletonVisible(true) then reveals the content.
                        station.setName(deviceNameString);
                        setSkeletonVisible(true);
                    }
                });
            }
        } else {
            // A value that is missing or too short is read again from the characteristic.
            BleController.getInstance(getActivity()).readValue(gatt, characteristic);
        }
    }

    @Override
    public String getTagName() {
        return "BLE_CS_SETTINGS";
    }

    @Override
    public int getMenuId() {
        // Supplies the refresh item handled in onOptionsItemSelected.
        return R.menu.menu_refresh;
    }

    @Override
    public String getTitle() {
        return SyvifenApplication.getAppContext().getString(R.string.SETTINGS__SETTINGS);
    }

    @Override
    public void onShow() {
        super.onShow();
        // Registers the listener again whenever the fragment is shown, in addition to the
        // registration in onResume.
        BleController.getInstance(getActivity()).setListener(this);
    }

}
