/*
 * Shows a station's charge history as a list that starts with ITEM_COUNT skeleton rows and fills
 * in as records arrive over BLE. Loading runs as a chain: requestPage enqueues a read for
 * pageIndex, and each onCharacteristicResult parses at most one record before requesting the next
 * page, up to index 9. After that page the skeletons that are left are dropped. A stored record
 * replaces a skeleton, the list is re-sorted newest first, and a record whose timestamp is already
 * listed is skipped. A refresh restarts at once when loading is over, or sets refreshRequested so
 * that the next valid record restarts the chain instead.
 */
package app.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.base.SyvifenApplication;

import ble.BleController;
import ble.BleListener;
import ble.BleOperation;
import listview.ChoiceBinder;
import listview.ListAdapter;
import listview.ListItem;
import listview.SkeletonItem;
import request.BleRequest;
import session.BleDevice;
import station.ChargeLogEntry;
import util.DateFormatUtils;
import util.HexUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

@TargetApi( Build.VERSION_CODES.LOLLIPOP )
public class ChargeHistoryFragment extends BleFragment implements BleListener {

    /**
     * Backing list shared with the adapter; it holds ChargeLogEntry records ahead of SkeletonItem
     * placeholders and is changed by onCharacteristicResult only after that method has moved to
     * the UI thread.
     */
    private List<ListItem> items;
    private ListView listView;
    private ListAdapter adapter;

    /**
     * Page currently awaited, from 0 to 9; each result advances it by one, so a full load requests
     * ten pages.
     */
    private int pageIndex;
    /**
     * Set by the refresh menu while a load is still running; the next valid record clears it and
     * restarts from page 0 instead of being stored.
     */
    private boolean refreshRequested;

    /**
     * Enqueues one read for the current page, keyed by the station's token; the answer arrives
     * later in onCharacteristicResult, which calls this again for the next page.
     */
    private void requestPage() {
        BleController.getInstance(getActivity()).enqueue(new BleOperation(station, new BleRequest(station.getToken(), pageIndex)));
    }

    /**
     * Resets to page 0 with ITEM_COUNT fresh skeletons, redraws the list, then starts the page
     * chain; onShow and both refresh paths use it.
     */
    private void restartLoading() {
        pageIndex = 0;
        items.clear();
        for(int i=0; i<ITEM_COUNT; i++) {
            items.add(new SkeletonItem());
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
        requestPage();
    }

    @Override
    public void onDeviceFound(ScanResult result) {
    }

    @Override
    public void onConnectionStateChanged(BluetoothGatt gatt, int status, final int newStatus) {
        // Any state other than connected shows a toast with the station name in place of %@ and
        // pops back to the station list.
        if ( newStatus != BluetoothProfile.STATE_CONNECTED ) {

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
    public void onConnected(BluetoothGatt gatt) {
    }

    @Override
    public void onDisconnected(BluetoothGatt gatt) {

        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                getMainActivity().getContentNavigator().popToTag("BLE_CS_LIST");

            }
        });

    }

    @Override
    public void onServiceReady(BleDevice station) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener is registered again in onResume and onShow, since onStop may have
        // cleared it.
        BleController.getInstance(getActivity()).setListener(this);

        pageIndex = 0;
        refreshRequested = false;

    }

    /**
     * Number of placeholders shown before data arrives; each stored record replaces one, so the
     * list keeps this size until the last page removes the skeletons that remain.
     */
    private static final int ITEM_COUNT = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_titled_listview, container, false);

        items = new ArrayList<>();
        for ( int i=0; i<ITEM_COUNT; i++) {
            items.add(new SkeletonItem());
        }

        TextView titleTextView = (TextView) view.findViewById(R.id.ll_title);
        titleTextView.setText(getString(R.string.CHARGES__OLD_CHARGES));

        listView = (ListView) view.findViewById(R.id.listView);
        // Picks the record cell for ChargeLogEntry and the skeleton cell for everything else;
        // bindView fills only record cells and leaves skeleton cells as inflated.
        adapter = new ListAdapter(getActivity(), items, new ChoiceBinder() {

            @Override
            public int getLayoutId(ListAdapter adapter, ListItem item) {

                if ( item instanceof ChargeLogEntry ) {
                    return R.layout.cell_ble_chargelog;
                }
                else if ( item instanceof SkeletonItem ) {
                    return R.layout.cell_ble_chargelog_skeleton;
                }

                return R.layout.cell_ble_chargelog_skeleton;
            }

            @Override
            public View bindView(ListAdapter adapter, View view, ListItem item) {

                if ( item instanceof ChargeLogEntry ) {

                    final ChargeLogEntry logEntry = (ChargeLogEntry) item;

                    final TextView chargeDateTextView = (TextView) view.findViewById(R.id.chargeDateTextView);
                    final TextView durationTextView = (TextView) view.findViewById(R.id.durationTextView);
                    final TextView consumptionTextView = (TextView) view.findViewById(R.id.consumptionTextView);

                    final SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy, H:mm:ss");
                    final Date d = new Date();


                    String stringDate = "";
                    // Timestamps are held in milliseconds, and any value below this fixed
                    // threshold is shown as the unknown-date text rather than formatted.
                    if ( logEntry.getTimestamp() >= 1483228800.0 * 1000.0) { //Filtering absurd values
                        d.setTime((long) logEntry.getTimestamp());
                        stringDate = sdf.format(d);
                    }
                    else {
                        stringDate = getString(R.string.BLUETOOTH__UNKNOWN_DATE);
                    }

                    chargeDateTextView.setText(stringDate);
                    durationTextView.setText(DateFormatUtils.formatDuration(logEntry.getDuration()));
                    // Consumption units are divided by 1000: a result below 1 shows three
                    // decimals, otherwise one, so 850 gives 0.850 and 12345 gives 12.3, followed
                    // by the kWh unit string.
                    consumptionTextView.setText(((logEntry.getConsumption()/1000.0) < 1 ? String.format("%.3f", logEntry.getConsumption()/1000.0) : String.format("%.1f", logEntry.getConsumption()/1000.0)) + " " + getString(R.string.SETTINGS__KWH_UNIT));

                }

                return view;
            }
        }, true);

        listView.setAdapter(adapter);

        return view;
    }

    /**
     * Refresh restarts at once only after the last page (pageIndex 9) has been handled; during a
     * load it only sets the flag that onCharacteristicResult checks.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch ( menuItem.getItemId() ) {

            case R.id.refresh:
                refreshRequested = true;
                if ( pageIndex >= 9 ) {
                    restartLoading();
                }
                return true;

        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        BleController.getInstance(getActivity()).setListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only clear the listener if it is still this fragment. Another screen may already have
        // registered itself in onShow.
        if ( BleController.getInstance(getActivity()).getListener() == this ) {
            BleController.getInstance(getActivity()).setListener(null);
        }
    }

    @Override
    public void onReliableWriteDone(BleDevice station) {}

    @Override
    public void onCharacteristicResult(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {

        // The records go into the adapter's list, which the ListView reads on the UI thread, so
        // a result from the GATT callback thread is handled there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onCharacteristicResult(gatt, characteristic, status);
                }
            });
            return;
        }

        //Byte 9 holds the payload length of the record.
        final byte[] value = characteristic.getValue();
        // A null or short value gives length 0, which fails the record check below but still
        // advances to the next page.
        byte length = value != null && value.length > 9 ? value[9] : 0;
        boolean itemFound = false;

        Log.d("BLE_HIST", "didRead : " + gatt.getDevice().getAddress() + " value : " + (value != null ? HexUtil.bytesToHex(value) : "null"));
        Log.d("BLE_HIST", "length : " + length + " value.length : " + (value != null ? value.length : 0));

        //A history record carries 16 payload bytes starting at offset 10.

        if ( length == (byte) 0x10 && characteristic.getValue().length >= 26 ) {

            // Reached only for a value of at least 26 bytes whose length byte is 0x10; a pending
            // refresh discards this record and starts over from page 0.
            if ( refreshRequested ) {
                Log.d("BLE_HIST", "starting anew");
                refreshRequested = false;
                restartLoading();
                return;
            }

            Log.d("BLE_HIST", "handling data");
            // The 16 payload bytes are read little-endian as an 8-byte double timestamp, then a
            // 4-byte duration, then a 4-byte consumption count.
            final byte[] data = new byte[length];
            System.arraycopy(characteristic.getValue(), 10, data, 0, data.length);

            final ByteBuffer buffer = ByteBuffer.wrap(data);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            double timestamp = buffer.getDouble();
            int duration = buffer.getInt();
            int kwhUnits = buffer.getInt();

            //If the duration is 0 or the consumption negative then it's probably an empty log. -> Don't save it.
            if ( duration > 0 && kwhUnits >= 0 ) {

                // itemFound is reassigned for every record in the list, so the loop stops at the
                // first record whose stored value equals this timestamp scaled by 1000.
                for ( ListItem item : items ) {

                    //Extra filtering so that duplicated log entries are not registered.
                    //Entries with a zero timestamp never count as duplicates.
                    if ( item instanceof ChargeLogEntry ) {
                        itemFound = ((ChargeLogEntry) item).getTimestamp() == timestamp * 1000.0 && (int) timestamp != 0;
                    }

                    if ( itemFound ) {
                        break;
                    }
                }

                if ( !itemFound ) {

                    // Scaled by 1000 to the millisecond value that bindView passes to
                    // Date.setTime.
                    double actualTimestamp = timestamp * 1000.0;
                    Log.d("BLE_TMT", "timestamp[" + pageIndex + "] : " + actualTimestamp);

                    Log.d("BLE_HIS", "remove : " + pageIndex);
                    // Dropping the last entry and inserting the record keeps the list at
                    // ITEM_COUNT entries; the sort then moves records ahead of skeletons, so while
                    // skeletons remain the last entry is one of them.
                    items.remove(items.size() - 1);
                    items.add(pageIndex, new ChargeLogEntry(actualTimestamp, duration, kwhUnits));

                    // Orders records by descending timestamp and places every non-record entry
                    // after them.
                    Collections.sort(items, new Comparator<ListItem>() {
                        @Override
                        public int compare(ListItem lhs, ListItem rhs) {

                            if (lhs instanceof ChargeLogEntry && rhs instanceof ChargeLogEntry ) {
                                return ((ChargeLogEntry) lhs).getTimestamp() > ((ChargeLogEntry) rhs).getTimestamp() ? -1 : 1;
                            }

                            if (lhs instanceof ChargeLogEntry && !(rhs instanceof ChargeLogEntry) ) {
                                return -1;
                            }
                            if (!(lhs instanceof ChargeLogEntry) && rhs instanceof ChargeLogEntry ) {
                                return 1;
                            }

                            return 0;

                        }
                    });

                    Log.d("BLE_HIS", "add : " + pageIndex);

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });

                }

            }

        }

        // Pages 0 to 8 chain the next request; after page 9 the adapter leaves loading mode and
        // unfilled skeletons are removed, so 7 valid records leave a list of 7 rows.
        if ( pageIndex < 9) {

            pageIndex++;
            requestPage();

        }
        else {

            adapter.setLoading(false);

            List<ListItem> itemsToRemove = new ArrayList<>();
            for ( final ListItem item : items ) {
                Log.d("BLE_HIS", "item : " + items.indexOf(item) + " " + item);
                if ( !(item instanceof ChargeLogEntry) ) {
                    itemsToRemove.add(item);
                }
            }

            items.removeAll(itemsToRemove);

        }

        // notifyDataSetChanged has to run on the UI thread, where this callback now runs.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                adapter.notifyDataSetChanged();

            }
        });

    }

    @Override
    public String getTagName() {
        return "BLE_CS_HISTORY";
    }

    @Override
    public int getMenuId() {
        return R.menu.menu_refresh;
    }

    @Override
    public String getTitle() {
        return SyvifenApplication.getAppContext().getString(R.string.BLUETOOTH__HISTORY);
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    @Override
    public void onShow() {
        super.onShow();
        BleController.getInstance(getActivity()).setListener(this);
        restartLoading();
    }

}
