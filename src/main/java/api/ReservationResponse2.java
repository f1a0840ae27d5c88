package api;

import app.account2.ChargingSession;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSString;

/**
 * Reply to getActiveBooking: the active reservation with the common session and error fields.
 */
public class ReservationResponse2 extends ReservationResponse {
    /**
     * Every key is optional, and an absent key leaves its field at the default. A value of another
     * type makes its cast throw ClassCastException.
     */
    public static ReservationResponse2 fromMap(NSDictionary map){
        ReservationResponse2 response = new ReservationResponse2();
        if(map.objectForKey("chargingStationReservation") != null){
            response.setChargingStationReservation(ChargingSession.fromMap((NSDictionary) map.objectForKey("chargingStationReservation")));
        }
        if(map.objectForKey("sessionId") != null){
            response.setSessionId(((NSString) map.objectForKey("sessionId")).toString());
        }
        if(map.objectForKey("errorMessage") != null){
            response.setErrorMessage(((NSString) map.objectForKey("errorMessage")).toString());
        }
        if(map.objectForKey("errorCode") != null){
            response.setErrorCode(((NSNumber) map.objectForKey("errorCode")).intValue());
        }
        if(map.objectForKey("messageToDisplay") != null){
            response.setMessageToDisplay(((NSString) map.objectForKey("messageToDisplay")).toString());
        }
        return response;
    }
}
