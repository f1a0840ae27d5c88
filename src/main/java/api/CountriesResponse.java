/*
 * Turns a property-list response dictionary into a CountriesResponse: a list of countries plus the
 * shared session and error fields inherited from ErrorResponse. fromParams builds a new instance
 * and fills it from whichever keys are present.
 */
package api;

import app.account2.Country;
import app.charging.model.ErrorResponse;
import java.util.ArrayList;
import java.util.List;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;

public class CountriesResponse extends ErrorResponse {
    /**
     * Starts empty, so it is non-null even when the payload has no countries key.
     */
    protected List<Country> countries = new ArrayList<>();

    public static CountriesResponse fromParams(NSDictionary params) {
        CountriesResponse result = new CountriesResponse();
        // Each array element must be a dictionary; it goes through Country.fromMap and is appended
        // in payload order. A non-array value or a non-dictionary element throws
        // ClassCastException.
        if(params.objectForKey("countries") != null) {
            for(NSObject item : ((NSArray) (params.objectForKey("countries"))).getArray()) {
                result.getCountries().add(Country.fromMap((NSDictionary)item));

            }
        }
        if(params.objectForKey("sessionId") != null) {
            result.setSessionId(((NSString)params.objectForKey("sessionId")).toString());
        }
        if(params.objectForKey("errorMessage") != null) {
            result.setErrorMessage(((NSString)params.objectForKey("errorMessage")).toString());
        }
        if(params.objectForKey("errorCode") != null) {
            result.setErrorCode(((NSNumber)params.objectForKey("errorCode")).intValue());
        }
        if(params.objectForKey("messageToDisplay") != null) {
            result.setMessageToDisplay(((NSString)params.objectForKey("messageToDisplay")).toString());
        }
        return result;
    }

    public List<Country> getCountries() {
        return countries;
    }
}
