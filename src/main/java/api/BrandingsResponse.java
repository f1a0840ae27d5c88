package api;

import app.charging.model.ErrorResponse;
import app.account2.Brand;
import java.util.ArrayList;
import java.util.List;
import com.dd.plist.NSArray;
import com.dd.plist.NSObject;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSString;

/**
 * Reply to getAppBrandings: the brandings the app can take under "appBrandings".
 */
public class BrandingsResponse extends ErrorResponse {
    protected List<Brand> appBrandings = new ArrayList<>();

    /**
     * Every key is optional, and an absent key leaves its field at the default. A value of another
     * type makes its cast throw ClassCastException.
     */
    public static BrandingsResponse fromMap(NSDictionary map){
        BrandingsResponse response = new BrandingsResponse();
        if(map.objectForKey("appBrandings") != null){
            for(NSObject item : ((NSArray) map.objectForKey("appBrandings")).getArray()){
                response.appBrandings.add(Brand.Companion.fromDictionary((NSDictionary) item));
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

    public List<Brand> getAppBrandings() {
        return appBrandings;
    }
}
