/*
 * Builds the dictionary for registering a device, adding a date, a push token, a registration id
 * and device info to the inherited session fields. Every key, including these four, is written
 * only when its field is non-null.
 */
package api;

import app.charging.model.SessionRequest;
import com.dd.plist.NSDictionary;

public class DeviceRegistrationRequest extends SessionRequest {
    /**
     * Kept as a string and sent exactly as given, with no date parsing or formatting here.
     */
    protected String date;
    protected String pushToken;
    protected String registrationId;
    protected String deviceInfo;

    @Override
    public NSDictionary fetch() {
        NSDictionary info = new NSDictionary();

        if (username != null)
            info.put("username", username);

        if (password != null)
            info.put("password", password);

        if (date != null)
            info.put("date", date);

        if (pushToken != null)
            info.put("pushToken", pushToken);

        if (registrationId != null)
            info.put("registrationId", registrationId);

        if (deviceInfo != null)
            info.put("deviceInfo", deviceInfo);

        if (applicationVersionId != null)
            info.put("applicationVersionId", applicationVersionId);

        if (language != null)
            info.put("language", language);

        if (sessionId != null)
            info.put("sessionId", sessionId);

        return info;
    }
}
