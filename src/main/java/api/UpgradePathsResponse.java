/*
 * Reads a response listing subscription upgrade paths into a list of SubscriptionPlan objects,
 * plus the shared session and error fields. fromParams builds a fresh instance, fills the list,
 * then copies any session and error values that are present.
 */
package api;

import app.account2.SubscriptionPlan;
import app.charging.model.ErrorResponse;
import java.util.ArrayList;
import java.util.List;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;

public class UpgradePathsResponse extends ErrorResponse {
    /**
     * Initialised empty; fromParams appends to it through getUpgradePaths rather than replacing
     * it.
     */
    protected List<SubscriptionPlan> upgradePaths = new ArrayList<>();

    /**
     * A missing "upgradePaths" key leaves the list empty, not null. Entries go through
     * SubscriptionPlan.Companion.fromDictionary in payload order. The other keys are optional, and a
     * value of the wrong type throws ClassCastException.
     */
    public static UpgradePathsResponse fromParams(NSDictionary params) {
        UpgradePathsResponse result = new UpgradePathsResponse();
        if(params.objectForKey("upgradePaths") != null) {
            for(NSObject item : ((NSArray) (params.objectForKey("upgradePaths"))).getArray()) {
                // Each element is cast to NSDictionary before fromDictionary, so an array of three
                // dictionaries yields a list of three plans.
                result.getUpgradePaths().add(SubscriptionPlan.Companion.fromDictionary((NSDictionary)item));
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

    /**
     * Returns the live list, not a copy, so caller edits change this response.
     */
    public List<SubscriptionPlan> getUpgradePaths() {
        return upgradePaths;
    }
}
