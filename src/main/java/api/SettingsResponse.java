package api;

import app.account2.UserPreferences;
import app.charging.model.ErrorResponse;
import plist.ProtoPrimitive;
import plist.ProtoReader;
import plist.ProtoString;

/**
 * Response holding user settings plus the common session and error fields.
 */
public class SettingsResponse extends ErrorResponse {
    protected UserPreferences settings;

    /**
     * Every key is optional. A missing key leaves its field at the default, and a value of another
     * type fails its cast with ClassCastException.
     */
    public static SettingsResponse parse(ProtoReader root) {
        SettingsResponse response = new SettingsResponse();
        if (root.get("settings") != null) {
            // The settings entry must be a map.
            response.setSettings(UserPreferences.fromMap((ProtoReader) root.get("settings")));
        }
        if (root.get("sessionId") != null) {
            response.setSessionId(((ProtoString) root.get("sessionId")).toString());
        }
        if (root.get("errorMessage") != null) {
            response.setErrorMessage(((ProtoString) root.get("errorMessage")).toString());
        }
        if (root.get("errorCode") != null) {
            response.setErrorCode(((ProtoPrimitive) root.get("errorCode")).intValue());
        }
        if (root.get("messageToDisplay") != null) {
            response.setMessageToDisplay(((ProtoString) root.get("messageToDisplay")).toString());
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
