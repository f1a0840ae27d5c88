/*
 * Toggles a station's identify mode from a scan cell, using the button's own text as the state.
 * While the label reads Identify, a click sends an IdentifyRequest, relabels the button Stop and
 * schedules an IdentifyResetTask that restores the label after 30 000 ms. Otherwise a click sends
 * a Price request, restores the label and cancels every pending reset task.
 */
package app.ble;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import ch.syvifen.syvifen.R;

import request.IdentifyRequest;
import request.Price;

import session.BleDevice;

import station.ScanEntry;

import ble.BleController;

import java.util.ArrayList;

class IdentifyClickListener implements View.OnClickListener {

    final ScanCellBinder binder;
    final ScanEntry entry;
    final TextView button;

    IdentifyClickListener(final ScanCellBinder binder, final ScanEntry entry, final TextView button) {
        this.binder = binder;
        this.entry = entry;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        final BleDevice device = entry.getDevice();
        final byte[] key = new byte [8];

        // Comparing the label, ignoring case, with the Identify string picks the branch, so no
        // separate flag is kept.
        final String title = ((TextView)view).getText().toString();

        if (title.equalsIgnoreCase(binder.fragment.getString(R.string.BLUETOOTH__IDENTIFY))) {
            button.setText(binder.fragment.getString(R.string.CHARGES__STOP));
            BleController.getInstance(binder.fragment.getActivity()).sendCommand(device, new IdentifyRequest(key));

            // The handler and callback list are created together on first use and kept on the
            // fragment, whose cleanUp removes the same callbacks.
            if (binder.fragment.handler == null) {
                binder.fragment.handler = new Handler();
                binder.fragment.pendingCallbacks = new ArrayList<>();
            }

            binder.fragment.pendingCallbacks.add(new IdentifyResetTask(this));
            binder.fragment.handler.postDelayed(binder.fragment.pendingCallbacks.get(binder.fragment.pendingCallbacks.size() - 1), 30_000);
        } else {
            button.setText(binder.fragment.getString(R.string.BLUETOOTH__IDENTIFY));
            BleController.getInstance(binder.fragment.getActivity()).sendCommand(device, new Price(key));

            for (final Runnable callback : binder.fragment.pendingCallbacks) {
                binder.fragment.handler.removeCallbacks(callback);
            }

        }
    }
}
