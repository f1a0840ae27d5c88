/*
 * Parses a settings reply. The settings dictionary goes through UserPreferences.fromMap, and the
 * common session and error fields are copied when present.
 */
package api;

import app.account2.UserPreferences;
import app.charging.model.ErrorResponse;
import com.dd.plist.NSNumber;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSString;

public class SettingsResponse extends ErrorResponse {
    /**
     * Null when the reply carries no settings key.
     */
    protected UserPreferences settings;

    public static SettingsResponse parse(NSDictionary root) {
        SettingsResponse response = new SettingsResponse();
        if (root.get("settings") != null) {
            // A settings entry that is not a dictionary throws ClassCastException and aborts the
            // parse before the session fields are read.
            response.setSettings(UserPreferences.fromMap((NSDictionary) root.get("settings")));
        }
        if (root.get("sessionId") != null) {
            response.setSessionId(((NSString) root.get("sessionId")).toString());
        }
        if (root.get("errorMessage") != null) {
            response.setErrorMessage(((NSString) root.get("errorMessage")).toString());
        }
        if (root.get("errorCode") != null) {
            response.setErrorCode(((NSNumber) root.get("errorCode")).intValue());
        }
        if (root.get("messageToDisplay") != null) {
            response.setMessageToDisplay(((NSString) root.get("messageToDisplay")).toString());
        }
        return response;
    }

    public UserPreferences getSettings() {
        return this.settings;
    }

    public void setSettings(UserPreferences settings) {
        this.settings = settings;
    }
}
