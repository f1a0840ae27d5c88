/*
 * A handler on the main looper runs tick once in onResume. tick calls show and reposts itself
 * every 1000 ms, until onPause removes it. show reads the charge start time by station id on each
 * pass, so a start time that arrives later replaces the status text on the next tick. statusResId
 * and the station must be set before the screen resumes.
 */
package app.ble;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.base.SyvifenApplication;

import ble.ChargeController;
import util.DateFormatUtils;

import java.text.DateFormat;
import java.util.Date;

/**
 * The running charge of a station: since when and for how long, from the start time ChargeController
 * holds; the status it was opened with until that time is known. Updated every second.
 */
public class CurrentChargeFragment extends BleFragment {

    /**
     * String resource shown while ChargeController has no start time for the station.
     */
    private int statusResId;
    private TextView statusTextView;
    private TextView durationTextView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            show();
            // Reposting itself makes a single post in onResume start the whole chain of updates.
            handler.postDelayed(this, 1000);
        }
    };

    public void setStatusResId(int statusResId) {
        this.statusResId = statusResId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ble_info, container, false);
        statusTextView = view.findViewById(R.id.primaryTextView);
        durationTextView = view.findViewById(R.id.secondaryTextView);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.post(tick);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending tick ends the chain, so no updates run while the screen is paused.
        handler.removeCallbacks(tick);
    }

    private void show() {
        double start = ChargeController.getInstance().getTimestamp(station.getId());
        if (start > 0) {
            // start is in seconds and may have a fraction. For example, 100.5 s becomes a Date of
            // 100500 ms.
            String time = DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date((long) (start * 1000)));
            statusTextView.setText(getString(R.string.BLUETOOTH__CHARGING_SINCE).replace("%@", time));
            // Elapsed seconds are the current time minus the start, truncated to int and kept at 0
            // or more. For example, now 1000 s and start 940.5 s gives 59.5, which shows as 59.
            durationTextView.setText(DateFormatUtils.formatDuration((int) Math.max(0, System.currentTimeMillis() / 1000 - start)));
        } else {
            statusTextView.setText(statusResId);
            durationTextView.setText("");
        }
    }

    @Override
    public String getTagName() {
        return "BLE_CS_CURRENT_CHARGE";
    }

    @Override
    public String getTitle() {
        return SyvifenApplication.getAppContext().getString(R.string.BLUETOOTH__CURRENT_CHARGE);
    }
}
