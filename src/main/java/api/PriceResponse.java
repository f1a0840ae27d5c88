/*
 * Parses a response dictionary into a tariff, stored as the price, plus the inherited session and
 * error fields. fromMap creates a fresh object, fills only the keys that are present, and returns
 * it.
 */
package api;

import app.charging.model.ErrorResponse;
import app.account2.Tariff;
import com.dd.plist.NSNumber;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSString;

public class PriceResponse extends ErrorResponse {
    protected Tariff price;

    public PriceResponse() {
    }

    public Tariff getPrice() {
        return price;
    }

    public void setPrice(Tariff price) {
        this.price = price;
    }

    public static PriceResponse fromMap(NSDictionary map){
        PriceResponse priceResponse = new PriceResponse();
        // The price value must be a dictionary and is passed to Tariff.fromMap. When the key is
        // absent, getPrice returns null.
        if(map.objectForKey("price") != null){
            priceResponse.setPrice(Tariff.fromMap((NSDictionary) map.objectForKey("price")));
        }
        if(map.objectForKey("sessionId") != null){
            priceResponse.setSessionId(((NSString) map.objectForKey("sessionId")).toString());
        }
        if(map.objectForKey("errorMessage") != null){
            priceResponse.setErrorMessage(((NSString) map.objectForKey("errorMessage")).toString());
        }
        if(map.objectForKey("errorCode") != null){
            // errorCode must be an NSNumber and is narrowed to an int. The other keys must be
            // NSString values, or the cast throws ClassCastException.
            priceResponse.setErrorCode(((NSNumber) map.objectForKey("errorCode")).intValue());
        }
        if(map.objectForKey("messageToDisplay") != null){
            priceResponse.setMessageToDisplay(((NSString) map.objectForKey("messageToDisplay")).toString());
        }
        return priceResponse;
    }
}
