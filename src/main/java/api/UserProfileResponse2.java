/*
 * Reads a user profile response into a User built by User.fromDictionary, plus the shared session
 * and error fields. Each key is optional, and fromParams sets a field only when its key is
 * present.
 */
package api;

import app.account2.User;
import app.charging.model.ErrorResponse;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSString;

public class UserProfileResponse2 extends ErrorResponse {
    /**
     * Stays null when the payload has no userProfileInformation key.
     */
    protected User userProfileInformation;

    public static UserProfileResponse2 fromParams(NSDictionary params) {
        UserProfileResponse2 result = new UserProfileResponse2();
        // The value is cast to NSDictionary for User.fromDictionary; any other type throws
        // ClassCastException.
        if(params.objectForKey("userProfileInformation") != null) {
            result.setUserProfileInformation(User.fromDictionary((NSDictionary) params.objectForKey("userProfileInformation")));
        }
        // String fields are copied with toString on the NSString cast, and errorCode goes through
        // intValue; a present value of the wrong type throws ClassCastException.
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

    public User getUserProfileInformation() {
        return userProfileInformation;
    }

    /**
     * Stores the reference as given; null clears the profile.
     */
    public void setUserProfileInformation(User userProfileInformation) {
        this.userProfileInformation = userProfileInformation;
    }
}
