package api;

import base.SessionRequest;
import plist.ProtoNumber;
import plist.ProtoReader;

/**
 * plugId is numeric here, whereas the charge start requests send it as a string.
 */
public class PlugRequest extends SessionRequest {
    protected int plugId;

    @Override
    public ProtoReader fetch() {
        ProtoReader info = new ProtoReader();
        info.put("plugId", new ProtoNumber(plugId));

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

    public void setPlugId(int plugId) {
        this.plugId = plugId;
    }
}
