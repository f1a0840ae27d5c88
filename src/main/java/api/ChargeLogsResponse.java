/*
 * Builds a ChargeLogsResponse from a property-list dictionary. Each element of the "chargeLogs"
 * array becomes a ChargeLogEntry, kept in array order, and then the shared session and error
 * fields are copied.
 */
package api;

import app.charging.model.ErrorResponse;
import app.account2.ChargeLogEntry;
import java.util.ArrayList;
import java.util.List;
import com.dd.plist.NSArray;
import com.dd.plist.NSObject;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSString;

/**
 * Reply to getPreviousChargeLogs: the previous charges under "chargeLogs".
 */
public class ChargeLogsResponse extends ErrorResponse {
    /**
     * Starts empty rather than null, so getChargeLogs gives an empty list when the reply has no
     * "chargeLogs" key.
     */
    protected List<ChargeLogEntry> chargeLogs = new ArrayList<>();

    /**
     * Every key is optional, and an absent key leaves its field at the default. A value of another
     * type makes its cast throw ClassCastException.
     */
    public static ChargeLogsResponse fromMap(NSDictionary map){
        ChargeLogsResponse response = new ChargeLogsResponse();
        if(map.objectForKey("chargeLogs") != null){
            // Each element is cast to NSDictionary. An element of another type throws
            // ClassCastException, which ends the whole parse and discards the entries already
            // read.
            for(NSObject item : ((NSArray) map.objectForKey("chargeLogs")).getArray()){
                response.chargeLogs.add(ChargeLogEntry.fromMap((NSDictionary) item));
            }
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

    /**
     * Returns the field itself, so a caller that changes the list changes this response.
     */
    public List<ChargeLogEntry> getChargeLogs() {
        return chargeLogs;
    }
}
