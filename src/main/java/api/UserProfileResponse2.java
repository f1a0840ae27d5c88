package api;

import app.account2.User;
import app.charging.model.ErrorResponse;
import r5.g_2;
import r5.h_2;
import r5.k_2;

public class UserProfileResponse2 extends ErrorResponse {
    protected User userProfileInformation;

    /**
     * userProfileInformation stays null when its key is missing, so getUserProfileInformation can
     * return null even when no errorCode was sent.
     */
    public static UserProfileResponse2 fromParams(g_2 params) {
        UserProfileResponse2 result = new UserProfileResponse2();
        // The value is cast to g_2 for User.fromDictionary; any other type throws
        // ClassCastException.
        if(params.q("userProfileInformation") != null) {
            result.setUserProfileInformation(User.fromDictionary((g_2) params.q("userProfileInformation")));
        }
        if(params.q("sessionId") != null) {
            result.setSessionId(((k_2)params.q("sessionId")).toString());
        }
        if(params.q("errorMessage") != null) {
            result.setErrorMessage(((k_2)params.q("errorMessage")).toString());
        }
        if(params.q("errorCode") != null) {
            result.setErrorCode(((h_2)params.q("errorCode")).r());
        }
        if(params.q("messageToDisplay") != null) {
            result.setMessageToDisplay(((k_2)params.q("messageToDisplay")).toString());
        }
        return result;
    }

    public User getUserProfileInformation() {
        return userProfileInformation;
    }

    public void setUserProfileInformation(User userProfileInformation) {
        this.userProfileInformation = userProfileInformation;
    }
}
