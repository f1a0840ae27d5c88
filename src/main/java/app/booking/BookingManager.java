/*
 * refresh does the server work on a background runnable and writes both fields there. Listeners
 * learn of the result only from the broadcast it sends at the end. The getters return whatever the
 * last refresh or setter left.
 */
package app.booking;

import android.content.Intent;

import java.util.Locale;

import api.ChargingStationRequest2;
import api.ChargingStationResponse;
import api.PlugRequest2;
import api.ReservationResponse2;

import app.account.AccountManager;
import app.account2.ChargingSession;
import app.account2.ChargingStation;
import app.charging.model.EnumRegistry.ResponseCode;
import app.charging.model.WebServiceClient;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ch.syvifen.syvifen.base.SyvifenApplication;

/**
 * Singleton holding the active booking (the reservation and its station). refresh loads it from
 * the server and broadcasts the change.
 */
public class BookingManager {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final BookingManager INSTANCE = new BookingManager();

    private ChargingSession reservation;
    private ChargingStation station;

    private BookingManager() {
    }

    public static BookingManager getInstance() {
        return INSTANCE;
    }

    /**
     * getActiveBooking and getCurrentSession return the same field, and setActiveBooking and
     * setReservation both write it.
     */
    public ChargingSession getActiveBooking() {
        return reservation;
    }

    public void setActiveBooking(ChargingSession reservation) {
        this.reservation = reservation;
    }

    public ChargingSession getCurrentSession() {
        return reservation;
    }

    public void setReservation(ChargingSession reservation) {
        this.reservation = reservation;
    }

    public ChargingStation getStation() {
        return station;
    }

    public void setChargingStation(ChargingStation station) {
        this.station = station;
    }

    /**
     * A booking whose booked time is used up can no longer be cancelled.
     */
    public boolean isCancelBlocked() {
        // No booking also counts as blocked. With a duration of 60, an effective duration of 60
        // blocks cancelling and 45 does not.
        return reservation == null || reservation.getEffectiveDuration() >= reservation.getDuration();
    }

    public void refreshBooking() {
        refresh();
    }

    public void reset() {
        reservation = null;
        station = null;
        // Clears both fields first, so readers see nothing until refresh brings a logged-in user's
        // booking back.
        refresh();
    }

    /**
     * Loads the active booking, and its station when it is not the one held, then broadcasts.
     * Logged out, the booking is dropped; a failed request keeps the last one.
     */
    public void refresh() {
        WebServiceClient.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (!AccountManager.INSTANCE.isLoggedIn()) {
                    reservation = null;
                    station = null;
                } else {
                    WebServiceClient client = new WebServiceClient();
                    ReservationResponse2 response = client.getActiveBooking(new PlugRequest2());
                    if (response != null) {
                        // A non-OK error code clears the booking. A null response leaves the
                        // previous booking in place.
                        reservation = response.getErrorCode() == ResponseCode.OK.code
                                ? response.getChargingStationReservation() : null;
                    }
                    if (reservation == null) {
                        station = null;
                    } else if (station == null || !reservation.getChargingStationId().equals(station.getId())) {
                        ChargingStationRequest2 request = new ChargingStationRequest2();
                        request.setChargingStationId(reservation.getChargingStationId());
                        ChargingStationResponse stationResponse = client.getChargingStation(request);
                        // If the station request fails, the station held before is kept.
                        if (stationResponse != null && stationResponse.getErrorCode() == ResponseCode.OK.code) {
                            station = stationResponse.getChargingStation();
                        }
                    }
                }
                // Sent in every branch, including logged out and failed requests, so observers
                // always get an update after a refresh.
                Intent intent = new Intent("ch.syvifen.syvifen_ACTION_CURRENT_RESERVATION_UPDATED");
                LocalBroadcastManager.getInstance(SyvifenApplication.getAppContext()).sendBroadcast(intent);
            }
        });
    }

    /**
     * A booking length, e.g. 70 minutes gives "1h10".
     */
    public static String formatDuration(int minutes) {
        // For example, 5 minutes gives "0h05" and 125 minutes gives "2h05".
        return String.format(Locale.ENGLISH, "%dh%02d", minutes / 60, minutes % 60);
    }

    public static String formatRemainingTime(int minutes) {
        // For example, 5 gives "5 min". The English locale keeps the digits Western in any
        // language.
        return String.format(Locale.ENGLISH, "%d min", minutes);
    }
}
