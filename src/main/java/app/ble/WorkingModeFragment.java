/*
 * Shows the station's name and its working mode in the shared info layout. The mode is read from
 * ChargeController once, when the view is created. station must be set first.
 */
package app.ble;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.base.SyvifenApplication;

import ble.ChargeController;
import chargestate.ChargeMode2;

/**
 * How the station's charges are controlled, as it last told (ChargeMode2).
 */
public class WorkingModeFragment extends BleFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ble_info, container, false);
        ((TextView) view.findViewById(R.id.primaryTextView)).setText(station.getName());
        // getControlMode returns the Free code when no mode is stored. So only a stored App code
        // (1) shows the app text, and every other value shows free mode.
        boolean app = ChargeController.getInstance().getControlMode(station.getId()) == ChargeMode2.App.code;
        ((TextView) view.findViewById(R.id.secondaryTextView)).setText(app ? R.string.BLUETOOTH__WORKING_MODE_APP : R.string.BLUETOOTH__WORKING_MODE_FREE);
        return view;
    }

    @Override
    public String getTagName() {
        return "BLE_CS_WORKING_MODE";
    }

    @Override
    public String getTitle() {
        return SyvifenApplication.getAppContext().getString(R.string.BLUETOOTH__WORKING_MODE);
    }
}
