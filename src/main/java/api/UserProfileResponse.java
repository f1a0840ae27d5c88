package api;

import app.charging.model.ErrorResponse;
import app.account2.User;
import app.account2.UserPreferences;
import plist.ProtoNumber;
import plist.ProtoReader;
import plist.ProtoString;

/**
 * This holds the user's profile and preferences alongside the common error and session fields.
 */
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

    /**
     * Each key is read only if present, so missing sections stay null and callers must check
     * before use. "userProfileInformation" and "settings" must be dictionaries, or the casts throw
     * ClassCastException. The nested parsing is delegated to User and UserPreferences.
     */
    public static UserProfileResponse fromMap(ProtoReader map){
        UserProfileResponse userProfileResponse = new UserProfileResponse();
        if(map.getObject("sessionId") != null){
            userProfileResponse.setSessionId(((ProtoString) map.getObject("sessionId")).toString());
        }
        if(map.getObject("errorMessage") != null){
            userProfileResponse.setErrorMessage(((ProtoString) map.getObject("errorMessage")).toString());
        }
        if(map.getObject("errorCode") != null){
            userProfileResponse.setErrorCode(((ProtoNumber) map.getObject("errorCode")).getInt());
        }
        if(map.getObject("messageToDisplay") != null){
            userProfileResponse.setMessageToDisplay(((ProtoString) map.getObject("messageToDisplay")).toString());
        }
        if(map.getObject("userProfileInformation") != null){
            userProfileResponse.setUserProfileInformation(User.fromDictionary((ProtoReader) map.getObject("userProfileInformation")));
        }
        if(map.getObject("settings") != null){
            userProfileResponse.setSettings(UserPreferences.fromMap((ProtoReader) map.getObject("settings")));
        }
        return userProfileResponse;
    }
}
