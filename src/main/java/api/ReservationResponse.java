/*
 * Parses a reservation reply. The chargingStationReservation dictionary becomes a ChargingSession,
 * and sessionId, errorMessage, errorCode and messageToDisplay fill the fields inherited from
 * ErrorResponse.
 */
package api;

import app.charging.model.ErrorResponse;
import app.account2.ChargingSession;
import com.dd.plist.NSNumber;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSString;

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
     * Builds a new object on each call, so parsing two maps yields two independent responses. Keys
     * missing from the map leave their fields as the constructor left them.
     */
    public static ReservationResponse fromMap(NSDictionary map){
        ReservationResponse reservationResponse = new ReservationResponse();
        if(map.objectForKey("chargingStationReservation") != null){
            // The reservation is parsed with ChargingSession.fromMap, so it has the same type as a
            // charging session. A value that is not a dictionary throws ClassCastException.
            reservationResponse.setChargingStationReservation(ChargingSession.fromMap((NSDictionary) map.objectForKey("chargingStationReservation")));
        }
        if(map.objectForKey("sessionId") != null){
            reservationResponse.setSessionId(((NSString) map.objectForKey("sessionId")).toString());
        }
        if(map.objectForKey("errorMessage") != null){
            reservationResponse.setErrorMessage(((NSString) map.objectForKey("errorMessage")).toString());
        }
        if(map.objectForKey("errorCode") != null){
            reservationResponse.setErrorCode(((NSNumber) map.objectForKey("errorCode")).intValue());
        }
        if(map.objectForKey("messageToDisplay") != null){
            reservationResponse.setMessageToDisplay(((NSString) map.objectForKey("messageToDisplay")).toString());
        }
        return reservationResponse;
    }
}
