/*
 * Parses a user profile reply into two parts, the profile information as a User and the settings
 * as UserPreferences, alongside the inherited session and error fields. fromMap fills only the
 * keys that are present and leaves the rest as the constructor left them.
 */
package api;

import app.charging.model.ErrorResponse;
import app.account2.User;
import app.account2.UserPreferences;
import com.dd.plist.NSNumber;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSString;

public class UserProfileResponse extends ErrorResponse {
    protected UserPreferences settings;
    protected User userProfileInformation;

    public UserProfileResponse() {
    }

    public UserPreferences getSettings() {
        return settings;
    }

    public User getUserProfileInformation() {
        return userProfileInformation;
    }

    public void setSettings(UserPreferences settings) {
        this.settings = settings;
    }

    public void setUserProfileInformation(User userProfileInformation) {
        this.userProfileInformation = userProfileInformation;
    }

    public static UserProfileResponse fromMap(NSDictionary map){
        UserProfileResponse userProfileResponse = new UserProfileResponse();
        // The error and session keys are read before the payload, but each sets its own field and
        // nothing returns early, so a reply with an error code can still carry profile data.
        if(map.objectForKey("sessionId") != null){
            userProfileResponse.setSessionId(((NSString) map.objectForKey("sessionId")).toString());
        }
        if(map.objectForKey("errorMessage") != null){
            userProfileResponse.setErrorMessage(((NSString) map.objectForKey("errorMessage")).toString());
        }
        if(map.objectForKey("errorCode") != null){
            userProfileResponse.setErrorCode(((NSNumber) map.objectForKey("errorCode")).intValue());
        }
        if(map.objectForKey("messageToDisplay") != null){
            userProfileResponse.setMessageToDisplay(((NSString) map.objectForKey("messageToDisplay")).toString());
        }
        if(map.objectForKey("userProfileInformation") != null){
            // The profile dictionary goes to User.fromDictionary and the settings to
            // UserPreferences.fromMap. Each is parsed on its own, so either part can be present
            // without the other.
            userProfileResponse.setUserProfileInformation(User.fromDictionary((NSDictionary) map.objectForKey("userProfileInformation")));
        }
        if(map.objectForKey("settings") != null){
            userProfileResponse.setSettings(UserPreferences.fromMap((NSDictionary) map.objectForKey("settings")));
        }
        return userProfileResponse;
    }
}
