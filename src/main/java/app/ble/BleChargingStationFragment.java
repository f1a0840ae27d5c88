/*
 * Shows one charging station reached over Bluetooth LE as a three-row menu (current charge,
 * history, settings) and a button that starts or stops a charge. refreshStatus queues a
 * StatusRequest and runs itself again every 5 seconds until a frame with byte 9 equal to 0x02
 * arrives in onCharacteristicResult. That frame stores chargeState and remoteState and queues a
 * ConnectionStatusRequest. A 0x01 frame fills the menu, sets the button from chargeState and
 * queues a SetTimeRequest; 0x08 frames store the station timestamp and 0x0A frames restart the
 * refresh. Callbacks reach the fragment only while BleController has it set as listener, which
 * onCreate, onResume and onShow set and onStop clears.
 */
package app.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.le.ScanResult;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.base.SyvifenApplication;

import ble.BleController;
import ble.BleListener;
import ble.BleOperation;
import ble.ChargeController;
import chargestate.ChargeMode;
import chargestate.ChargeMode2;
import chargestate.ChargeState;
import listview.ChoiceBinder;
import listview.ChoiceClickListener;
import listview.ListAdapter;
import listview.ListItem;
import listview.SkeletonItem;
import request.AnimationRequest;
import request.ConnectionStatusRequest;
import request.SetTimeRequest;
import request.StartChargeRequest;
import request.StationStatusRequest;
import request.StatusRequest;
import session.BleDevice;
import util.HexUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Targets API 21 (Lollipop), the level that introduced android.bluetooth.le.ScanResult, which
 * onDeviceFound receives.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BleChargingStationFragment extends BleFragment implements BleListener {
    // fields
    private ArrayList<ListItem> items;
    private ListAdapter adapter;
    /**
     * Runs the 5 s status poll; refreshStatus creates it on first use, and a 0x02 frame, onStop
     * and onHide remove its pending callbacks, so at most one poll is waiting at a time.
     */
    private Handler handler;
    private ListView listView;
    /**
     * Raw station values from bytes 11 and 10 of the last 0x02 frame, sign-extended from byte, so
     * 0xFF is stored as -1; both are 0 until such a frame arrives and are compared against
     * ChargeMode and ChargeState codes.
     */
    private int remoteState,chargeState;
    private AtomicBoolean pressed;
    /**
     * Start/stop button; refreshStatus hides it, and only a 0x01 frame with a control mode other
     * than ChargeMode2.Free shows it again with a label chosen from chargeState.
     */
    private Button touchButton;

    @Override
    public int getMenuId() {
        // Supplies the menu that holds the refresh item handled in onOptionsItemSelected.
        return R.menu.menu_refresh;
    }

    @Override
    public String getTagName() {
        // Navigation tag for this screen; the disconnect handlers instead pop back to the list
        // screen tagged BLE_CS_LIST.
        return "BLE_CS_DETAIL";
    }

    @Override
    public String getTitle() {
        return station.getName();
    }

    @Override
    public void onReliableWriteDone(BleDevice device) {
        if (isAdded())
        {
            Log.d("BLE_WRITE", "didWrite : " + HexUtil.bytesToHex(device.getCharacteristic().getValue()) + " del: " + BleController.getInstance(getActivity()).getListener());
        }
        // Reads the value just written: byte 10 must be 0x0C, byte 11 0x7E, and byte 12 picks the
        // action, so the value needs at least 13 bytes; any other combination is ignored.
        if (device.getCharacteristic().getValue() != null)
        {
            byte frameStart = device.getCharacteristic().getValue()[0];
            byte customerId = device.getCharacteristic().getValue()[10];
            byte cmdCode = device.getCharacteristic().getValue()[11];
            byte[] value = new byte[] {device.getCharacteristic().getValue()[12]};
            // Example: FF in byte 12 queues a SetTimeRequest with the phone time in milliseconds
            // and stores the same time in whole seconds, so 12,345 ms is stored as 12.
            if (customerId == 0x0C && cmdCode == 0x7E && HexUtil.bytesToHex(value ).equalsIgnoreCase( "FF")) {
                Long tsLong = System.currentTimeMillis();
                BleController.getInstance(getActivity())
                        .enqueue(new BleOperation(station,new SetTimeRequest(station.getDeviceId(),tsLong)));
                ChargeController.getInstance().setTimestamp(station.getId(),(tsLong / 1000));
            }
            else if (customerId == 0x0C && cmdCode == 0x7E && HexUtil.bytesToHex(value ).equalsIgnoreCase( "00")) {

                // A 00 in byte 12 restarts the status poll, which puts the menu back into skeleton
                // rows.
                refreshStatus();
            }


        }
    }

    @Override
    public void onDisconnected(BluetoothGatt gatt) {
        if (isAdded()) {
            // Navigation must run on the UI thread, so it is posted; isAdded is checked again
            // inside because the fragment may detach before the runnable runs.
            getBaseActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (isAdded()) {
                            getBaseActivity().getContentNavigator().popToTag("BLE_CS_LIST");
                        }
                        else
                        {
                            Log.e("BLE_CS", "didDisconnect crash prevented ");
                        }
                    }
                    catch (Exception e) {
                        Log.e("BLE_CS", "didDisconnect crash prevented ");

                        e.printStackTrace();
                    }

                }
            });
        }
    }


    @Override
    public void onDeviceFound(ScanResult result) {
        // not used here
    }

    @Override
    public void onConnected(BluetoothGatt gatt) {
    }

    @Override
    public void onConnectionStateChanged(BluetoothGatt gatt, final int status, final int newState) {
        // 2 is BluetoothProfile.STATE_CONNECTED, so any other new state shows a toast naming the
        // station (its name replaces %@ in the string) and returns to the list screen; status is
        // not used.
        if (newState != 2)
        {
            if (isAdded()) {
                getBaseActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Toast.makeText(getActivity(), getString(R.string.BLUETOOTH__BT_CS_DISCONNECTED).replace("%@", station.getName()), Toast.LENGTH_SHORT).show();
                            getBaseActivity().getContentNavigator().popToTag("BLE_CS_LIST");
                        }
                        catch (Exception e) {
                            Log.e("BLE_CS", "didUpdateBluetoothStatus crash prevented ");
                            e.printStackTrace();
                        }

                    }
                });
            }
        }
    }

    @Override
    public void onServiceReady(BleDevice device) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pressed =new AtomicBoolean(false);
        // Sets this fragment as listener as soon as it is created; onResume and onShow set it
        // again after onStop has cleared it.
        BleController.getInstance(getActivity()).setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =
                inflater.inflate(R.layout.fragment_ble_charging_station, container, false);
        items = new ArrayList<>();
        // Three skeleton rows keep the list at the same size it will have once the menu entries
        // arrive.
        items.add(new SkeletonItem());
        items.add(new SkeletonItem());
        items.add(new SkeletonItem());

        listView = view.findViewById(R.id.listView);
        adapter = new ListAdapter(getActivity(), items, new ChoiceBinder() {
            @Override
            public int getLayoutId(ListAdapter l, ListItem item) {
                int layoutId;
                // Picks the skeleton cell while the adapter is loading, which refreshStatus turns
                // on and a 0x01 frame turns off.
                if (l.isLoading()) {
                    layoutId = R.layout.cell_ble_choice_item_skeleton;
                } else {
                    layoutId = R.layout.cell_ble_choice_item;
                }
                return layoutId;
            }

            @Override
            public View bindView(ListAdapter l, View convertView, ListItem item) {
                if (!l.isLoading()) {
                    ((TextView) convertView.findViewById(R.id.item_title )).setText(item.getTitle());
                    ImageView currentChargeImageView = convertView.findViewById(R.id.currentChargeImageView);
                    // Every real row gets the badge image made visible; only row 0 then decides
                    // what the image shows.
                    currentChargeImageView.setVisibility(View.VISIBLE);
                    // if the first item enable the animation if needed
                    if (items.indexOf(item) == 0)
                    {
                        // if the charge is controlled by the app
                        if (ChargeController.getInstance().getControlMode(station.getId()) == ChargeMode2.App.code)
                        {
                            // if charging completed show the completed badge
                            if (chargeState == ChargeState.ChargeCompleted.code && remoteState == ChargeMode.Mode3_CD_To_B.code) {
                                // Completed needs both values: chargeState ChargeCompleted and
                                // remoteState Mode3_CD_To_B; completed with another remoteState
                                // goes on to the Free test below.
                                currentChargeImageView.clearAnimation();

                                Drawable drawable = getResources().getDrawable(R.drawable.charge_completed);
                                currentChargeImageView.setImageDrawable(drawable);
                            }
                            // if the charging is in another state
                            else if (chargeState != ChargeState.Free.code)
                            {
                                // Each bind of row 0 while a charge is active starts the tinted
                                // animation and queues an AnimationRequest, so every
                                // notifyDataSetChanged, including the one for the touch-to-stop
                                // label, queues another request.
                                AnimationDrawable animationDrawable =(AnimationDrawable)ContextCompat.getDrawable(getActivity(), R.drawable.user_badge_charge_animation);
                                Drawable wrapDrawable = SyvifenApplication.DrawableTints.applyTintByColorRes(animationDrawable, R.color.colorBrand);
                                currentChargeImageView.setImageDrawable(wrapDrawable);
                                animationDrawable.start();
                                BleController.getInstance(getActivity()).enqueue(new BleOperation(station, new AnimationRequest(station.getDeviceId())));
                            } else {
                                // otherwise free stop the animation
                                currentChargeImageView.clearAnimation();
                                // INVISIBLE rather than GONE keeps the row layout unchanged when
                                // no charge is active.
                                currentChargeImageView.setVisibility(View.INVISIBLE);
                            }

                        }
                    }
                }
                return convertView;
            }
        }, true);

        listView.setAdapter(adapter);
        adapter.setOnChoiceClickListener(new ChoiceClickListener() {
            @Override
            public void onChoiceClick(int position) {
                if(!adapter.isLoading() ) {

                    // Each test reads as skip unless this is a real item at position n: a real row
                    // at position 1 passes the first test (1 != 0), fails the second and opens
                    // ChargeHistoryFragment; position 2 opens SettingsFragment; skeleton rows
                    // match nothing.
                    if (adapter.getItem(position) instanceof SkeletonItem || position != 0) {
                        if (adapter.getItem(position) instanceof SkeletonItem || position != 1) {
                            if (adapter.getItem(position) instanceof SkeletonItem || position != 2) {


                            } else {
                                SettingsFragment fragment = new SettingsFragment();
                                fragment.setStation(station);
                                getMainActivity().getContentNavigator().pushLocked(fragment, fragment.getTagName());
                            }
                        } else {
                            ChargeHistoryFragment fragment = new ChargeHistoryFragment();
                            fragment.setStation(station);
                            getMainActivity().getContentNavigator().pushLocked(fragment, fragment.getTagName());
                        }
                    } else {

                        // Row 0 opens charge details only when the app controls the charge and
                        // chargeState is not Free; otherwise the click does nothing, so the
                        // message branches of showChargeDetails are not reached from here.
                        if (ChargeController.getInstance().getControlMode(station.getId()) == ChargeMode2.App.code) {
                            if (chargeState != ChargeState.Free.code) {

                                showChargeDetails();
                            }
                        }
                    }
                }
            }
        });

        touchButton = view.findViewById(R.id.touchToChargeButton);

        touchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pressed.set(true);
                // Starts only from chargeState Free with remoteState Mode3_A, Mode3_B_NoPWM or
                // WaitEnabled; every other combination, including Free with another remoteState,
                // takes the stop branch.
                if ((chargeState == ChargeState.Free.code) && ((remoteState == ChargeMode.Mode3_A.code)||   (remoteState == ChargeMode.Mode3_B_NoPWM.code)||(remoteState == ChargeMode.WaitEnabled.code))) {
                    // Queues the start command, records the start in ChargeController and opens
                    // CurrentChargeFragment showing the starting status.
                    BleController.getInstance(getActivity()).enqueue(new BleOperation(station, new StartChargeRequest( station.getDeviceId())));
                    ChargeController.getInstance().startCharge(station.getId());
                    Toast.makeText(getActivity(), getString(R.string.BLUETOOTH__CHARGE_STARTING), Toast.LENGTH_SHORT).show();
                    if (isAdded()) {
                        try {
                            CurrentChargeFragment fragment = new CurrentChargeFragment();
                            fragment.setStation(station);

                            fragment.setStatusResId(R.string.BLUETOOTH__CHARGE_STARTING);
                            getBaseActivity().getContentNavigator().pushLocked(fragment, fragment.getTagName());

                        }
                        catch (Exception e) {
                            Log.e("BLE_CS", "didWrite crash prevented ");
                            e.printStackTrace();


                        }
                    }
                } else {
                    // The stop branch queues a StationStatusRequest, while
                    // ChargeController.stopCharge records the stop for this station id.
                    BleController.getInstance(getActivity()).enqueue(new BleOperation(station, new StationStatusRequest(station.getDeviceId())));
                    ChargeController.getInstance().stopCharge(station.getId());
                    Toast.makeText(getActivity(), getString(R.string.BLUETOOTH__CHARGE_STOPPING), Toast.LENGTH_SHORT).show();
                }
                pressed.set(false);


            }
        });
        return view;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            // Manual refresh restarts the 5 s poll and returns true so the event is not passed on.
            refreshStatus();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {

        super.onResume();

        // Sets the listener again, since onStop cleared it; the poll is not restarted here, only
        // by onShow or another refresh trigger.
        BleController.getInstance(getActivity()).setListener(this);
    }
    @Override
    public void onStop() {
        super.onStop();
        // Clears the listener only if it is still this fragment, so a screen that registered
        // itself meanwhile keeps its callbacks; the pending poll is also dropped.
        if ( BleController.getInstance(getActivity()).getListener() == this)
            BleController.getInstance(getActivity()).setListener(null);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        // Hiding stops the poll but keeps the listener, so frames that still arrive continue to
        // update state.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        BleController.getInstance(getActivity()).setListener(this);
        // This also restarts the 5 s polling that onHide cancelled.
        refreshStatus();
    }



    @Override
    public void onCharacteristicResult(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
        // byte 9 identifies the kind of frame; a missing or shorter value matches no branch
        final byte[] value = characteristic.getValue();
        byte frameId = value != null && value.length > 9 ? value[9] : 0;
        // Byte 9 selects the frame type. Each branch reads further bytes.
        if (frameId == 0x02)
        {
            // A status reply ends the poll: the pending 5 s refresh is removed, and only the
            // ConnectionStatusRequest below carries the exchange on.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            // Bytes 10 and 11 are stored as sign-extended ints but not shown yet; the UI reads
            // them on the next 0x01 frame or the next rebind of row 0.
            chargeState = characteristic.getValue()[10];

            remoteState = characteristic.getValue()[11];
            Log.d("BT_DEBUG_CS", "cs status : " + chargeState + " remoteStatus : " + remoteState);
            BleController.getInstance(getActivity()).enqueue(new BleOperation(station, new ConnectionStatusRequest( station.getDeviceId())));
        }
        else if (frameId == 0x01)
        {
            // This local shadows the field: byte 10 here is a control mode handed to
            // ChargeController and compared with ChargeMode2 codes, and the remoteState field
            // keeps its value from the last 0x02 frame.
            byte remoteState= characteristic.getValue()[10];

            ChargeController.getInstance().updateControlMode(remoteState, gatt);
            if (isAdded()) {
                Log.d("CELL", "items choices will change");
                getBaseActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.d("CELL", "items choices will change inside");
                            // The list is rebuilt inside the UI runnable so the change and
                            // notifyDataSetChanged run on the UI thread; titles are resolved with
                            // getString each time a row is bound.
                            items.clear();
                            adapter.setLoading(false);
                            items.add(new ListItem() {
                                @Override
                                public String getTitle() {
                                    return getString(R.string.BLUETOOTH__CURRENT_CHARGE);
                                }
                            });
                            items.add(new ListItem() {
                                @Override
                                public String getTitle() {
                                    return getString(R.string.BLUETOOTH__HISTORY);
                                }
                            });
                            items.add(new ListItem() {
                                @Override
                                public String getTitle() {
                                    return getString(R.string.SETTINGS__SETTINGS);
                                }
                            });
                            adapter.notifyDataSetChanged();
                        }
                        catch (Exception e) {
                            Log.e("BLE_CS", "didWrite crash prevented ");
                            e.printStackTrace();
                        }

                    }
                });
            }

            // Control mode Free hides the button; otherwise the label depends on chargeState from
            // the last 0x02 frame: Free shows touch-for-charge, anything else touch-to-stop.
            if (remoteState == ChargeMode2.Free.code)
            {

                if (isAdded()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            touchButton.setVisibility(View.INVISIBLE);
                        }
                    });


                }

            }
            else
            {
                if (chargeState==ChargeState.Free.code)
                {
                    if (isAdded()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                touchButton.setText(getString(R.string.CHARGING_STATIONS__TOUCH_FOR_CHARGE));
                                touchButton.setVisibility(View.VISIBLE);

                            }
                        });

                    }
                }
                else
                {
                    if (isAdded()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                touchButton.setVisibility(View.VISIBLE);
                                touchButton.setText(getString(R.string.BLUETOOTH__TOUCH_TO_STOP) );
                                // Rebinds the rows so row 0 picks up the charging or completed
                                // badge.
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }


            // Each 0x01 frame also sends the phone's current time in milliseconds to the station;
            // the formatted date is only logged.
            Long tsLong = System.currentTimeMillis();
            SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy, H:mm:ss");
            Date resultdate = new Date();
            resultdate.setTime(tsLong);
            Log.d("BLE_TIMESTAMP", "timestamp write : " + tsLong + " " + sdf.format(resultdate) );

            BleController.getInstance(getActivity()).enqueue(new BleOperation(station, new SetTimeRequest(station.getDeviceId(),tsLong)));
        }
        else if (frameId == 0x08)
        {
            // update timestamp
            ByteBuffer buffer = ByteBuffer.wrap(Arrays.copyOfRange(characteristic.getValue(), 10, 18)); // take 8 bytes
            // Bytes 10 to 17 are read as a little-endian double of seconds; Arrays.copyOfRange
            // pads with zeros when the frame is shorter than 18 bytes, and a result of 0.0 or less
            // is not stored.
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            double timestamp = buffer.getDouble();
            if (timestamp > 0) {
                ChargeController.getInstance().setTimestamp(station.getId(), (timestamp));
            }

            SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy, H:mm:ss");
            Date resultdate = new Date();
            // The cast drops the fraction before scaling, so 12.7 s is logged as 12,000 ms.
            resultdate.setTime(((long)timestamp)*1000);
            Log.d("BLE_TIMESTAMP", "timestamp read : " + timestamp + " " + sdf.format(resultdate) );
        }
        else if (frameId == 0x0A)
        {
            // A 0x0A frame restarts the status poll.
            refreshStatus();

        }


    }

    /**
     * Shows skeleton rows and hides the button on the UI thread, queues a StatusRequest, then
     * schedules itself again in 5 s. Each call removes any pending run first, so repeated calls
     * never stack timers, and the chain continues until a 0x02 frame, onHide or onStop removes the
     * pending callback.
     */
    private void refreshStatus() {

        if (isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // GONE here, unlike the INVISIBLE used when the control mode is Free, frees
                    // the button's space while loading.
                    touchButton.setVisibility(View.GONE);
                    adapter.setLoading(true);
                    adapter.notifyDataSetChanged();
                }
            });
        }
        BleController.getInstance(getActivity()).enqueue(new BleOperation(station, new StatusRequest(station.getDeviceId())));
        if (handler == null) {
            handler = new Handler();
        } else {
            handler.removeCallbacksAndMessages(null);
        }

        handler.postDelayed(new Runnable() {
            public void run() {
                refreshStatus();
            }
        }, 5 * 1000);
    }

    /**
     * Asks ChargeController for charge data and opens CurrentChargeFragment with the fetching-data
     * status, but only when the app controls the charge and chargeState is not Free. An
     * app-controlled station with no charge shows a no-charge message, Free control mode shows a
     * not-available message, and any other mode does nothing.
     */
    private void showChargeDetails() {
        if (ChargeController.getInstance().getControlMode(station.getId()) == ChargeMode2.App.code)
        {
            if (chargeState != ChargeState.Free.code) {
                ChargeController.getInstance().requestChargeData(station.getId());

                CurrentChargeFragment fragment = new CurrentChargeFragment();
                fragment.setStation(station);

                fragment.setStatusResId(R.string.BLUETOOTH__CHARGE_FETCHING_DATA);
                getBaseActivity().getContentNavigator().pushLocked(fragment, fragment.getTagName());
            }
            else {
                getBaseActivity().showMessageOnUiThread(getString(R.string.CHARGES__NO_CHARGE_TITLE), getString(R.string.CHARGES__NO_CHARGE_MESSAGE));
            }
        }
        else if (ChargeController.getInstance().getControlMode(station.getId())== ChargeMode2.Free.code)
        {
            getBaseActivity().showMessageOnUiThread(null, getString(R.string.BLUETOOTH__CHARGE_INFO_NOT_AVAILABLE));
        }

    }
}
