package api;

import app.charging.model.ErrorResponse;
import app.account2.AppConfig;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSString;

/**
 * Reply to getOperatorEmpConfig: the operator configuration under "response".
 */
public class DetailResponse extends ErrorResponse {
    protected AppConfig response;

    /**
     * Every key is optional, and an absent key leaves its field at the default. A value of another
     * type makes its cast throw ClassCastException.
     */
    public static DetailResponse fromMap(NSDictionary map){
        DetailResponse response = new DetailResponse();
        if(map.objectForKey("response") != null){
            response.response = AppConfig.fromMap((NSDictionary) map.objectForKey("response"));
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

    public AppConfig getResponse() {
        return response;
    }
}
