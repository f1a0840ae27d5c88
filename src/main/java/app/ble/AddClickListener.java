/*
 * Handles the add button of a scan cell. It finds the entry's adapter position, reads the device
 * at that index from the fragment's scanResults, and either opens it through the fragment or, if
 * ChargeController already holds it, shows a toast.
 */
package app.ble;

import android.view.View;
import android.widget.Toast;

import ch.syvifen.syvifen.R;

import listview.ListAdapter;

import session.BleDevice;

import station.ScanEntry;

import ble.ChargeController;

class AddClickListener implements View.OnClickListener {

    final ScanCellBinder binder;
    final ListAdapter adapter;
    final ScanEntry entry;

    AddClickListener(final ScanCellBinder binder, final ListAdapter adapter, final ScanEntry entry) {
        this.binder = binder;
        this.adapter = adapter;
        this.entry = entry;
    }

    @Override
    public void onClick(View view) {

        final int position = adapter.indexOf(entry);

        final BleDevice device = binder.fragment.scanResults.get(position).getDevice();

        if (! ChargeController.getInstance().contains(device)) {
            binder.fragment.openDevice(device);
        } else {
            // The "%@" placeholder in the string resource is replaced by the device name.
            Toast.makeText(binder.fragment.getActivity(), binder.fragment.getString(R.string.BLUETOOTH__ALREADY_ADDED).replace("%@", device.getName()), Toast.LENGTH_SHORT).show();
        }
    }
}
