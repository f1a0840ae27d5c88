package api;

import base.SessionRequest;
import plist.ProtoReader;

/**
 * This sends only the shared session fields, each omitted when null. The key set is the same as
 * DefaultRequest's.
 */
public class BasicRequest extends SessionRequest {
    @Override
    public ProtoReader fetch() {
        ProtoReader info = new ProtoReader();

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
}
