package api;

import app.charging.model.ErrorResponse;
import plist.ProtoNumber;
import plist.ProtoReader;
import plist.ProtoString;

/**
 * This response has no payload of its own. It exposes only the common session and error fields.
 */
public class StatusResponse extends ErrorResponse {

    public StatusResponse() {
        super();
    }
    /**
     * Each key is optional, and missing ones keep their defaults. Wrongly typed values throw
     * ClassCastException at the cast.
     */
    public static StatusResponse fromMap(ProtoReader map){
        StatusResponse statusResponse = new StatusResponse();
        if(map.getObject("sessionId") != null){
            statusResponse.setSessionId(((ProtoString) map.getObject("sessionId")).toString());
        }
        if(map.getObject("errorMessage") != null){
            statusResponse.setErrorMessage(((ProtoString) map.getObject("errorMessage")).toString());
        }
        if(map.getObject("errorCode") != null){
            statusResponse.setErrorCode(((ProtoNumber) map.getObject("errorCode")).getInt());
        }
        if(map.getObject("messageToDisplay") != null){
            statusResponse.setMessageToDisplay(((ProtoString) map.getObject("messageToDisplay")).toString());
        }
        return statusResponse;
    }
}
