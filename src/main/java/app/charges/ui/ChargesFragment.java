/*
 * Screen showing the charge in progress above a list of up to ten past charges. A
 * CurrentChargeView sits in the list header and is shown or hidden by updateCurrentCharge, which
 * reads state and session from ChargeManager. While the fragment is started, refreshTask asks
 * ChargeManager to refresh every 5 seconds and a local broadcast receiver redraws the header
 * whenever a charge update arrives. Past charges are fetched on a background thread and handed to
 * showCharges on the UI thread. onCreate and onCreateView must run before onStart and
 * onViewCreated, which use the objects they create.
 */
package app.charges.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import api.ChargeLogsResponse;
import api.MaxResultsRequest;

import app.account2.ChargeLogEntry;
import app.account2.CurrentChargeStatus;
import app.charge.ChargeManager;
import app.charging.model.EnumRegistry;
import app.charging.model.WebServiceClient;
import app.state.FavoritesManager;
import app.ui.charge.CurrentChargeView;

import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.base.SyvifenApplication;

import charging.ChargeState;

import fragments.BaseFragment;

import listview.ChoiceBinder;
import listview.ListAdapter;
import listview.ListItem;

import app.booking.BookingManager;

import station.ChargeLogItem;
import station.PriceLegendBuilder;

import util.DateFormatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChargesFragment extends BaseFragment {

    /**
     * Created with the fragment, so it posts to the looper of the thread that constructed it;
     * refreshTask is scheduled and removed through this one instance.
     */
    private final Handler handler = new Handler();

    /**
     * Created in onCreate; it reschedules itself, so it keeps running until onStop removes it.
     */
    private Runnable refreshTask;

    /**
     * Registered in onStart and unregistered in onStop, so updates only reach the header while the
     * fragment is started.
     */
    private BroadcastReceiver chargeReceiver;

    private ListAdapter adapter;

    private ListView listView;

    private CurrentChargeView chargeView;

    private FrameLayout headerContainer;

    private void refreshCharge() {
        ChargeManager.getInstance().refreshStatus();
    }

    /**
     * The fetch runs off the UI thread, and showCharges touches the adapter, so the result is
     * passed back through runOnUiThread.
     */
    private void loadCharges() {
        WebServiceClient.runInBackground(new Runnable() {
            @Override
            public void run() {
                final MaxResultsRequest request = new MaxResultsRequest();
                request.setMaxResults(10);

                final WebServiceClient client = new WebServiceClient();
                final ChargeLogsResponse response = client.getPreviousChargeLogs(request);

                final Activity activity = getActivity();
                // The result is dropped when the fragment has no activity or is no longer added,
                // since there is then no list to update.
                if (activity != null && isAdded()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Falls back to an empty list when the request failed
                            showCharges((response != null && response.getErrorCode() == EnumRegistry.ResponseCode.OK.code) ?
                                    response.getChargeLogs() :
                                    Collections.<ChargeLogEntry>emptyList());
                        }
                    });
                }
            }
        });
    }

    /**
     * Rebuilds the whole list each time: one title row first, then the items PriceLegendBuilder
     * builds from the entries, replacing whatever the adapter held. An empty list still yields the
     * title row alone.
     */
    public void showCharges(List<ChargeLogEntry> list) {
        List<ListItem> items = new ArrayList<ListItem>(list.size() + 1);
        items.add(new ListItem() {
            @Override
            public String getTitle() {
                return getString(R.string.CHARGES__OLD_CHARGES);
            }
        });
        items.addAll(PriceLegendBuilder.buildItems(list));
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    public void updateCurrentCharge() {
        ChargeManager chargeManager = ChargeManager.getInstance();
        CurrentChargeStatus session = chargeManager.getSession();
        ChargeState state = chargeManager.getState();

        // solo covers the starting states, where session may still be null and is passed to
        // updateView as is; duo needs both Charging and a session.
        boolean solo = state == ChargeState.ChargeShouldStart || state == ChargeState.ChargeStarting;
        boolean duo = state == ChargeState.Charging && session != null;

        // The header is only shown while a charge is starting or running
        if (solo || duo) {
            chargeView.updateView(session);
            chargeView.setVisibility(View.VISIBLE);
        } else {
            chargeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Polls the current charge status every 5 seconds
        refreshTask = new Runnable() {
            @Override
            public void run() {
                refreshCharge();
                // Posted 5000 ms after this run, so the interval counts from the end of one run to
                // the start of the next.
                handler.postDelayed(this, 5000);
            }
        };

        chargeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateCurrentCharge();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_charges, container, false);

        // The binder picks the row layout per item: ChargeLogItem rows use cell_chargelog, and
        // every other item, such as the title row from showCharges, uses ll_cell_header.
        adapter = new ListAdapter(getActivity(), new ArrayList<ListItem>(), new ChoiceBinder() {

            @Override
            public int getLayoutId(ListAdapter adapter, ListItem item) {
                if (item instanceof ChargeLogItem) {
                    return R.layout.cell_chargelog;
                } else {
                    return R.layout.ll_cell_header;
                }
            }

            @Override
            public View bindView(ListAdapter adapter, View convertView, ListItem item) {
                // Children are looked up on convertView without inflating anything. convertView
                // must therefore already come from the layout that getLayoutId returned for
                // this item.
                if (item instanceof ChargeLogItem) {
                    ChargeLogEntry entry = ((ChargeLogItem) item).getEntry();
                    // Looked up on every bind, so a change in favourites shows the next time the
                    // row is bound.
                    boolean isFavorite = FavoritesManager.getInstance().containsFavorite(
                            entry.getChargingStationId());

                    TextView dateTimeTextView = (TextView) convertView.findViewById(R.id.dateTimeTextView);
                    TextView priceTextView = (TextView) convertView.findViewById(R.id.priceTextView);
                    TextView currencyTextView = (TextView) convertView.findViewById(R.id.currencyTextView);
                    TextView durationTextView = (TextView) convertView.findViewById(R.id.durationTextView);
                    TextView consumptionTextView = (TextView) convertView.findViewById(R.id.consumptionTextView);
                    TextView chargingStationNameTextView = (TextView) convertView.findViewById(R.id.chargingStationNameTextView);
                    ImageView favoriteImageView = (ImageView) convertView.findViewById(R.id.favoriteImageView);

                    dateTimeTextView.setText(DateFormatUtils.formatDateTime(getActivity(),
                            entry.getDate(), R.string.GENERAL__DATETIME));

                    // Two decimals in the default locale, so 12.5 shows as 12.50; the energy below
                    // uses one decimal, so 7.26 shows as 7.3.
                    priceTextView.setText(String.format("%.2f", entry.getCurrentPrice()));
                    currencyTextView.setText(entry.getCurrentPriceCurrency());

                    durationTextView.setText(DateFormatUtils.formatDuration(
                            entry.getDuration()));
                    consumptionTextView.setText(String.format("%.1f", entry.getEnergyConsumption()));
                    chargingStationNameTextView.setText(entry.getDescription());

                    // Set to VISIBLE or GONE on every bind, so a reused row does not keep the icon
                    // from an earlier entry.
                    favoriteImageView.setVisibility(isFavorite ? View.VISIBLE : View.GONE);
                } else {
                    TextView titleTextView = (TextView) convertView.findViewById(R.id.ll_title);
                    titleTextView.setText(item.getTitle());
                }
                return convertView;
            }
        });

        listView = (ListView) view.findViewById(R.id.listView);
        chargeView = new CurrentChargeView(getActivity());

        // updateCurrentCharge toggles only chargeView; this wrapper stays in the list as the
        // header.
        headerContainer = new FrameLayout(getActivity());
        headerContainer.addView(chargeView);

        // The header goes in before setAdapter; older Android versions reject addHeaderView once
        // an adapter is set.
        listView.addHeaderView(headerContainer);
        listView.setHeaderDividersEnabled(false);
        listView.setAdapter(adapter);
        chargeView.setSyvifenActivity(getBaseActivity());
        chargeView.setOnCurrentChargeStoppedListener(new CurrentChargeView.ChargeStoppedListener() {
            @Override
            public void onChargeStopped() {
                loadCharges();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("CHARGE_LE", "start");
        // A delay of 0 runs the first refresh on the next pass of the message loop, after which
        // refreshTask repeats every 5 seconds.
        handler.postDelayed(refreshTask, 0);

        IntentFilter intentFilter = new IntentFilter("ch.syvifen.syvifen_ACTION_CURRENT_CHARGE_UPDATED");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(chargeReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the pending refreshTask so polling stops while the fragment is not started.
        handler.removeCallbacks(refreshTask);

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(chargeReceiver);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ChargeManager chargeManager = ChargeManager.getInstance();
        // State is read before updateCurrentCharge and loadCharges run, so the start decision
        // below uses the value from when the view was created.
        ChargeState state = chargeManager.getState();

        updateCurrentCharge();
        loadCharges();

        // ChargeShouldStart is resolved here: with an attached activity the charge is started and
        // the booking refreshed, otherwise the state falls back to NoCharge.
        if (state == ChargeState.ChargeShouldStart) {
            if (getActivity() != null && isAdded()) {
                chargeManager.startCharging(getMainActivity());
                BookingManager.getInstance().refreshBooking();
            } else {
                chargeManager.setState(ChargeState.NoCharge);
            }
        }
    }

    @Override
    public String getTagName() {
        return "CHARGES";
    }

    @Override
    public String getTitle() {
        // Uses the application context, so the title can be read even when the fragment has no
        // activity.
        return SyvifenApplication.getAppContext().getString(R.string.CHARGES__CHARGES);
    }

}
