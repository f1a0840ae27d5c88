package api;

import app.charging.model.ErrorResponse;
import app.account2.Pricing;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSString;

/**
 * Reply to getPricesGrid: the station's price grid under "pricesGrid".
 */
public class PricesResponse extends ErrorResponse {
    protected Pricing pricesGrid;

    /**
     * Every key is optional, and an absent key leaves its field at the default. A value of another
     * type makes its cast throw ClassCastException.
     */
    public static PricesResponse fromMap(NSDictionary map){
        PricesResponse response = new PricesResponse();
        if(map.objectForKey("pricesGrid") != null){
            response.pricesGrid = Pricing.fromMap((NSDictionary) map.objectForKey("pricesGrid"));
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

    public Pricing getPricesGrid() {
        return pricesGrid;
    }
}
