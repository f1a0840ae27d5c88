package api;

import app.charging.model.ErrorResponse;
import app.account2.ChargingSession;
import plist.ProtoNumber;
import plist.ProtoReader;
import plist.ProtoString;

/**
 * This wraps a reservation, parsed as a ChargingSession, together with the common error and
 * session fields.
 */
public class ReservationResponse extends ErrorResponse {
    protected ChargingSession chargingStationReservation;

    public ReservationResponse() {
    }

    public ChargingSession getChargingStationReservation() {
        return chargingStationReservation;
    }

    public void setChargingStationReservation(ChargingSession chargingStationReservation) {
        this.chargingStationReservation = chargingStationReservation;
    }

    /**
     * Absent keys leave fields null or at their defaults. "chargingStationReservation" must be a
     * dictionary, or the cast throws ClassCastException. Missing keys never throw.
     */
    public static ReservationResponse fromMap(ProtoReader map){
        ReservationResponse reservationResponse = new ReservationResponse();
        if(map.getObject("chargingStationReservation") != null){
            reservationResponse.setChargingStationReservation(ChargingSession.fromMap((ProtoReader) map.getObject("chargingStationReservation")));
        }
        if(map.getObject("sessionId") != null){
            reservationResponse.setSessionId(((ProtoString) map.getObject("sessionId")).toString());
        }
        if(map.getObject("errorMessage") != null){
            reservationResponse.setErrorMessage(((ProtoString) map.getObject("errorMessage")).toString());
        }
        if(map.getObject("errorCode") != null){
            reservationResponse.setErrorCode(((ProtoNumber) map.getObject("errorCode")).getInt());
        }
        if(map.getObject("messageToDisplay") != null){
            reservationResponse.setMessageToDisplay(((ProtoString) map.getObject("messageToDisplay")).toString());
        }
        return reservationResponse;
    }
}
