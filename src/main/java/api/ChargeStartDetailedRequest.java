package api;

import base.SessionRequest;
import plist.ProtoNumber;
import plist.ProtoReader;
import plist.ProtoString;

/**
 * plugId goes out as a string, while PlugRequest sends it as a number. plugTypeId and
 * durationInSeconds are always sent, and default to 0 if never set. The session fields are added
 * only when non-null.
 */
public class ChargeStartDetailedRequest extends SessionRequest {
    protected int durationInSeconds;
    protected String plugId;
    protected int plugTypeId;

    @Override
    public ProtoReader fetch() {
        ProtoReader info = new ProtoReader();
        info.put("plugId", new ProtoString(plugId));
        info.put("plugTypeId", new ProtoNumber(plugTypeId));
        info.put("durationInSeconds", new ProtoNumber(durationInSeconds));

        if (applicationVersionId != null)
            info.putString("applicationVersionId", applicationVersionId);

        if (username != null)
            info.putString("username", username);

        if (password != null)
            info.putString("password", password);

        if (language != null)
            info.putString("language", language);

        if (sessionId != null)
            info.putString("sessionId", sessionId);

        return info;
    }

    public void setDurationInSeconds(int durationInSeconds) {
        this.durationInSeconds = durationInSeconds;
    }

    public void setPlugId(String plugId) {
        this.plugId = plugId;
    }

    public void setPlugTypeId(int plugTypeId) {
        this.plugTypeId = plugTypeId;
    }
}
