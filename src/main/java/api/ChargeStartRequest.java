package api;

import base.SessionRequest;
import plist.ProtoNumber;
import plist.ProtoReader;
import plist.ProtoString;

/**
 * fetch always writes plugId and duration; an unset duration goes out as 0. The session fields are
 * added only when non-null.
 */
public class ChargeStartRequest extends SessionRequest {
    protected int duration;
    protected String plugId;

    @Override
    public ProtoReader fetch() {
        ProtoReader info = new ProtoReader();
        info.put("plugId", new ProtoString(plugId));
        info.put("duration", new ProtoNumber(duration));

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

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPlugId(String plugId) {
        this.plugId = plugId;
    }
}
