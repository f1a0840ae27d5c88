/*
 * Parses a response that carries only the session and error fields and has no payload of its own.
 */
package api;

import app.charging.model.ErrorResponse;
import com.dd.plist.NSNumber;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSString;

public class StatusResponse extends ErrorResponse {

    public StatusResponse() {
        super();
    }
    /**
     * Each of the four keys is optional and is set only when present. sessionId, errorMessage and
     * messageToDisplay must be NSString values, and errorCode must be an NSNumber read with
     * intValue.
     */
    public static StatusResponse fromMap(NSDictionary map){
        StatusResponse statusResponse = new StatusResponse();
        if(map.objectForKey("sessionId") != null){
            statusResponse.setSessionId(((NSString) map.objectForKey("sessionId")).toString());
        }
        if(map.objectForKey("errorMessage") != null){
            statusResponse.setErrorMessage(((NSString) map.objectForKey("errorMessage")).toString());
        }
        if(map.objectForKey("errorCode") != null){
            statusResponse.setErrorCode(((NSNumber) map.objectForKey("errorCode")).intValue());
        }
        if(map.objectForKey("messageToDisplay") != null){
            statusResponse.setMessageToDisplay(((NSString) map.objectForKey("messageToDisplay")).toString());
        }
        return statusResponse;
    }
}
