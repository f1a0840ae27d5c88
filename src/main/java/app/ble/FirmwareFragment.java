/*
 * Shows the station's name and address in the shared info layout. station must be set with
 * setStation before onCreateView, because the view reads it directly. The text is set once when
 * the view is created and is not refreshed afterwards.
 */
package app.ble;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.base.SyvifenApplication;

/**
 * The station the firmware belongs to: its name and Bluetooth address.
 */
public class FirmwareFragment extends BleFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ble_info, container, false);
        ((TextView) view.findViewById(R.id.primaryTextView)).setText(station.getName());
        ((TextView) view.findViewById(R.id.secondaryTextView)).setText(station.getAddress());
        return view;
    }

    @Override
    public String getTagName() {
        return "BLE_CS_FIRMWARE";
    }

    @Override
    public String getTitle() {
        return SyvifenApplication.getAppContext().getString(R.string.BLUETOOTH__FIRMWARE);
    }
}
