/*
 * Binds each ScanEntry to the scan result cell layout: it fills the title and attaches fresh
 * identify and add listeners every time a row is bound, so a reused view never keeps a previous
 * entry's listeners.
 */
package app.ble;

import android.view.View;
import android.widget.TextView;

import ch.syvifen.syvifen.R;

import listview.ChoiceBinder;
import listview.ListAdapter;
import listview.ListItem;

import station.ScanEntry;

class ScanCellBinder implements ChoiceBinder {

    final ScanFragment fragment;

    ScanCellBinder(final ScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getLayoutId(final ListAdapter adapter, final ListItem item) {
        return R.layout.cell_ble_scan_result;
    }

    @Override
    public View bindView(final ListAdapter adapter, final View view, final ListItem item) {

        final ScanEntry device = (ScanEntry)item;

        final TextView nameTextView = (TextView)view.findViewById(R.id.scan_result_title);
        final TextView identifyButton = (TextView)view.findViewById(R.id.identify_button);
        final TextView addButton = (TextView)view.findViewById(R.id.add_button);

        // The title is the name, "#", then the first five characters of the address without
        // colons; "11:22:33:44:55:66" gives "11223".
        nameTextView.setText(device.getName() + "#" + device.getScanResult().getDevice().getAddress().replace(":", "").substring(0, 5));

        identifyButton.setOnClickListener(new IdentifyClickListener(this, device, identifyButton));

        addButton.setOnClickListener(new AddClickListener(this, adapter, device));

        return view;
    }
}
