/*
 * Parses a response dictionary into the current charge status plus the session and error fields
 * inherited from ErrorResponse. fromMap reads each known key that is present and leaves the rest
 * as the constructor left them.
 */
package api;

import app.charging.model.ErrorResponse;
import app.account2.CurrentChargeStatus;
import com.dd.plist.NSNumber;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSString;

public class CurrentChargeResponse extends ErrorResponse {
    protected CurrentChargeStatus currentCharge;

    public CurrentChargeResponse() {
    }

    public CurrentChargeStatus getCurrentCharge() {
        return currentCharge;
    }

    public void setCurrentCharge(CurrentChargeStatus currentCharge) {
        this.currentCharge = currentCharge;
    }

    /**
     * An absent key leaves its field untouched, so a missing currentCharge stays null. A present
     * value of the wrong plist type throws ClassCastException at its cast.
     */
    public static CurrentChargeResponse fromMap(NSDictionary map){
        CurrentChargeResponse currentChargeResponse = new CurrentChargeResponse();
        if(map.objectForKey("currentCharge") != null){
            // The nested dictionary is handed whole to CurrentChargeStatus.fromMap for parsing.
            currentChargeResponse.setCurrentCharge(CurrentChargeStatus.fromMap((NSDictionary) map.objectForKey("currentCharge")));
        }
        if(map.objectForKey("sessionId") != null){
            currentChargeResponse.setSessionId(((NSString) map.objectForKey("sessionId")).toString());
        }
        if(map.objectForKey("errorMessage") != null){
            currentChargeResponse.setErrorMessage(((NSString) map.objectForKey("errorMessage")).toString());
        }
        if(map.objectForKey("errorCode") != null){
            currentChargeResponse.setErrorCode(((NSNumber) map.objectForKey("errorCode")).intValue());
        }
        if(map.objectForKey("messageToDisplay") != null){
            currentChargeResponse.setMessageToDisplay(((NSString) map.objectForKey("messageToDisplay")).toString());
        }
        return currentChargeResponse;
    }
}
