package api;

import app.account2.UserPreferences;
import app.charging.model.SessionRequest;
import com.dd.plist.NSDictionary;

/**
 * Request saving the user's settings under "settings".
 */
public class SettingsRequest extends SessionRequest {
    protected UserPreferences settings;

    /**
     * The shared session fields come from SessionRequest.fetch; a null field sends no key.
     */
    @Override
    public NSDictionary fetch() {
        NSDictionary root = super.fetch();
        if (settings != null) {
            root.put("settings", settings.toMap());
        }
        return root;
    }

    public void setSettings(UserPreferences settings) {
        this.settings = settings;
    }
}
