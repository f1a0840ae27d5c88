/*
 * Shows the user's current reservation: the station card, remaining minutes, an elapsed-time ring,
 * the current price and the end time, with buttons to start charging on the reserved connector or
 * to cancel the booking. onStart registers a local broadcast receiver and starts a loop that calls
 * BookingManager.refresh() every 5 seconds. Each update broadcast calls onShow, which redraws
 * through updateUi, and onStop removes both the loop and the receiver. Cancelling sends a request
 * through WebServiceClient on a background thread and, on an OK reply, pops back to the "CS_MAP"
 * screen. A static loading flag, restored in onResume, keeps the overlay in step with a cancel
 * that is still in flight.
 */
package app.booking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.base.SyvifenApplication;
import ch.syvifen.syvifen.chargingstation.views.ChargingStationView;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import fragments.BaseFragment;

import app.account2.ChargingSession;
import app.account2.Connector;
import app.charge.ChargeManager;
import app.charges.ui.ChargesFragment;
import app.charging.model.EnumRegistry;
import app.charging.model.ErrorResponse;
import app.charging.model.WebServiceClient;
import app.chargingstation.ui.StationDetailFragment;
import app.ui.station.ConnectorUtilsKt;

import api.PlugRequest;

import charging.ChargeState;

public class CurrentBookingFragment extends BaseFragment {
    /**
     * Runs refreshTask. Its callbacks are removed in onStop, and also in onShow once no session is
     * left during a cancel.
     */
    private final Handler handler = new Handler();
    /**
     * Built in onCreateView and first posted in onStart, so the view must exist before the
     * fragment starts.
     */
    private Runnable refreshTask;
    /**
     * Redraws the screen on every reservation-updated broadcast. It is registered only between
     * onStart and onStop.
     */
    private final BroadcastReceiver bookingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onShow();
        }
    };
    private BookingManager bookingManager;

    private ScrollView scrollView;
    private RelativeLayout buttonView;
    private RelativeLayout loadingView;
    private ChargingStationView chargingStationView;
    private CircularProgressIndicator progressIndicator;
    private ContentLoadingProgressBar loadingProgressBar;
    private TextView noReservationView;
    private TextView remainingTime;
    private TextView currentPriceCurrency;
    private TextView currentPriceValue;
    private TextView arrivalTime;
    private Button startChargeButton;
    private Button cancelButton;

    /**
     * Static, so every instance shares it and it outlives a recreated fragment. It is true only
     * while a cancel request is in flight, and onResume reads it back to decide whether the
     * overlay shows.
     */
    private static boolean loading = false;

    @Override
    public String getTagName() {
        return "RESERVATION_CURRENT";
    }

    @Override
    public void onShow() {
        super.onShow();
        ChargingSession session = BookingManager.getInstance().getCurrentSession();
        // With no session left and a cancel marked in progress, the flag is cleared and polling
        // stops, because nothing remains to refresh.
        if (session == null) {
            if (loading) {
                loading = false;
                handler.removeCallbacks(refreshTask);
            }
        }
        // Runs even without a session so the screen can switch to the no-reservation view.
        updateUi();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookingManager = BookingManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_current_booking, container, false);
        scrollView = view.findViewById(R.id.scrollView);
        chargingStationView = view.findViewById(R.id.chargingStationView);
        progressIndicator = view.findViewById(R.id.circle_view);
        remainingTime = view.findViewById(R.id.remaining_time);
        currentPriceCurrency = view.findViewById(R.id.currentPriceCurrency);
        currentPriceValue = view.findViewById(R.id.currentPriceValue);
        arrivalTime = view.findViewById(R.id.arrivalTimeValue);
        loadingView = view.findViewById(R.id.loadingView);
        buttonView = view.findViewById(R.id.buttonView);
        loadingProgressBar = view.findViewById(R.id.loadingProgressBar);
        startChargeButton = view.findViewById(R.id.startChargeButton);
        cancelButton = view.findViewById(R.id.cancelButton);
        noReservationView = view.findViewById(R.id.no_reservation);

        chargingStationView.setCellMode(true);

        chargingStationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The station details open only when BookingManager currently holds a station.
                if (bookingManager.getStation() != null) {
                    StationDetailFragment chargingStationFragment = new StationDetailFragment();
                    chargingStationFragment.setStation(bookingManager.getStation());

                    getMainActivity().getContentNavigator().switchTo(chargingStationFragment, chargingStationFragment.getTagName());
                }
            }
        });

        loadingProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorBrand), android.graphics.PorterDuff.Mode.SRC_ATOP);
        startChargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overlay goes up first. On success the fragment navigates away with it still
                // shown; otherwise the call at the end of this method takes it down.
                setLoadingState(true);

                final ChargeManager chargeManager = ChargeManager.getInstance();
                if (bookingManager != null && bookingManager.getStation() != null) {
                    // The connector is looked up on the booked station by the session's plug id
                    // and plug type id.
                    Connector connector = ConnectorUtilsKt.findConnector(bookingManager.getStation(), bookingManager.getCurrentSession().getPlugId(), bookingManager.getCurrentSession().getPlugTypeId());
                    if (connector != null) {
                        chargeManager.setChargeRequest(connector);
                        // The charge request and the start state are set on ChargeManager before
                        // ChargesFragment is pushed.
                        chargeManager.setState(ChargeState.ChargeShouldStart);

                        ChargesFragment chargesFragment = new ChargesFragment();
                        getMainActivity().getContentNavigator().push(chargesFragment, "CHARGES");
                        return;
                    }
                }
                setLoadingState(false);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network call runs off the UI thread. setLoadingState posts its own view
                // changes to the UI thread, so it can be called from here.
                WebServiceClient.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        setLoadingState(true);
                        // Marks the cancel as in flight so that onResume restores the overlay if
                        // the fragment is resumed meanwhile.
                        loading = true;

                        PlugRequest plugRequest = new PlugRequest();
                        plugRequest.setPlugId(bookingManager.getCurrentSession().getPlugId());

                        WebServiceClient client = new WebServiceClient();
                        ErrorResponse response = client.cancelBooking(plugRequest);

                        // Only the OK code counts as success. A null response or any other code
                        // re-enables the buttons and clears the flag.
                        if (response != null && response.getErrorCode() == EnumRegistry.ResponseCode.OK.code) {
                            loading = false;
                            // The booking is refreshed before leaving, so BookingManager no longer
                            // reports the cancelled session.
                            BookingManager.getInstance().refresh();

                            getMainActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getMainActivity().getContentNavigator().popToTag("CS_MAP");
                                }
                            });
                        } else {
                            setLoadingState(false);
                            loading = false;
                        }
                    }
                });
            }
        });

        // Re-posts itself after 5000 ms, so once started it keeps polling until its callbacks are
        // removed.
        refreshTask = new Runnable() {
            @Override
            public void run() {
                BookingManager.getInstance().refresh();

                handler.postDelayed(this, 5000);
            }
        };

        // Draws once right away so the screen is not empty until the first refresh arrives.
        updateUi();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings the overlay back in line with the static flag, for example while a cancel started
        // earlier is still running.
        setLoadingState(loading);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides the overlay when the view is built. onResume runs later and applies the flag.
        setLoadingState(false);
    }

    private void updateUi() {
        // onShow can be triggered by a broadcast while the fragment is detached, and the views are
        // not used then.
        if (getActivity() == null) {
            return;
        }

        // check booking exists or else it's been cancelled
        ChargingSession session = bookingManager.getCurrentSession();
        if (session != null) {
            noReservationView.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);

            chargingStationView.bindChargingStation(bookingManager.getStation(), true);

            // Integer math: with a duration of 1800 s and an effective duration of 1000 s, (1800 -
            // 1000) / 60 = 13 minutes. An overrun gives a negative value, which is clamped to 0.
            int minutes = (session.getDuration() - session.getEffectiveDuration()) / 60;
            if (minutes < 0) minutes = 0;
            remainingTime.setText(BookingManager.formatRemainingTime(minutes));
            if (android.os.Build.VERSION.SDK_INT >= 24) {
                // Percent elapsed uses float division so it is not cut to 0: 1000 / 1800 * 100 =
                // 55.5, cast to 55. The animated overload is used from API 24 on.
                progressIndicator.setProgress((int) ((float) session.getEffectiveDuration() / session.getDuration() * 100), true);
            } else {
                progressIndicator.setProgress((int) ((float) session.getEffectiveDuration() / session.getDuration() * 100));
            }

            // price
            if (session.getCurrentPrice() != null) {
                if (session.getCurrentPrice().getMainPriceComponent() != null) {
                    currentPriceCurrency.setText(session.getCurrentPrice().getMainPriceComponent().getCurrency());
                    currentPriceValue.setText(session.getCurrentPrice().getMainPriceComponent().getPrice());
                }
            }

            // arrival end
            try {
                // The end date is parsed as a 14-digit yyyyMMddHHmmss stamp and shown as hour "h"
                // minute, so hour 14 and minute 30 give "14h30".
                SimpleDateFormat inFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                SimpleDateFormat out1Format = new SimpleDateFormat("HH");
                SimpleDateFormat out2Format = new SimpleDateFormat("mm");

                Date readable = inFormat.parse(session.getEndDate());
                arrivalTime.setText(out1Format.format(readable) + "h" + out2Format.format(readable));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // While BookingManager blocks cancelling, the button is disabled and greyed; otherwise
            // it is re-enabled in the brand colour.
            if (BookingManager.getInstance().isCancelBlocked()) {
                cancelButton.setEnabled(false);
                cancelButton.setTextColor(getResources().getColor(R.color.colorGrey1));
            } else {
                cancelButton.setEnabled(true);
                cancelButton.setTextColor(getResources().getColor(R.color.colorBrand));
            }
        } else {
            // With no session, only the no-reservation message is shown.
            noReservationView.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with onStart: it stops the polling and the broadcast redraws while the fragment is
        // not visible.
        handler.removeCallbacks(refreshTask);
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(bookingReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each refresh of the booking redraws the screen.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(bookingReceiver,
                new IntentFilter("ch.syvifen.syvifen_ACTION_CURRENT_RESERVATION_UPDATED"));
        // A delay of 0 refreshes at once, and refreshTask then repeats every 5 s.
        handler.postDelayed(refreshTask, 0);
    }

    /**
     * The parameter shadows the static field. This method changes only views, never the flag.
     */
    private void setLoadingState(final boolean loading) {
        // Skipped while detached. The work is posted to the UI thread so that background callers
        // such as the cancel task can use it.
        if (isAdded() && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CurrentBookingFragment.this.loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
                    CurrentBookingFragment.this.buttonView.setVisibility(loading ? View.GONE : View.VISIBLE);
                    CurrentBookingFragment.this.cancelButton.setEnabled(!loading);
                    CurrentBookingFragment.this.startChargeButton.setEnabled(!loading);
                }
            });
        }
    }

    @Override
    public String getTitle() {
        // The title comes from the application context, so it resolves even when the fragment is
        // detached.
        return SyvifenApplication.getAppContext().getString(R.string.BOOK__BOOKING);
    }
}
