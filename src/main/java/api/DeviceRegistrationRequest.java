package api;

import base.SessionRequest;
import plist.ProtoReader;

/**
 * No key is required here. Each field is written only when non-null, so an unset request produces
 * an empty map.
 */
public class DeviceRegistrationRequest extends SessionRequest {
    protected String date;
    protected String pushToken;
    protected String registrationId;
    protected String deviceInfo;

    @Override
    public ProtoReader fetch() {
        ProtoReader info = new ProtoReader();

        if (username != null)
            info.putString("username", username);

        if (password != null)
            info.putString("password", password);

        if (date != null)
            info.putString("date", date);

        if (pushToken != null)
            info.putString("pushToken", pushToken);

        if (registrationId != null)
            info.putString("registrationId", registrationId);

        if (deviceInfo != null)
            info.putString("deviceInfo", deviceInfo);

        if (applicationVersionId != null)
            info.putString("applicationVersionId", applicationVersionId);

        if (language != null)
            info.putString("language", language);

        if (sessionId != null)
            info.putString("sessionId", sessionId);

        return info;
    }
}
