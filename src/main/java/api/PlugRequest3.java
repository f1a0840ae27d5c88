package api;

import app.charging.model.SessionRequest;
import plist.ProtoReader;
import plist.ProtoString;

/**
 * Request that names one plug along with the shared session fields.
 */
public class PlugRequest3 extends SessionRequest {
    protected String plugId;

    @Override
    public ProtoReader fetch() {
        ProtoReader root = new ProtoReader();

        // plugId is written unconditionally, unlike the session fields below, which are skipped
        // when null.
        root.put("plugId", new ProtoString(this.plugId));
        String param = this.applicationVersionId;
        if (param != null) {
            root.putString("applicationVersionId", param);
        }
        param = this.username;
        if (param != null) {
            root.putString("username", param);
        }
        param = this.password;
        if (param != null) {
            root.putString("password", param);
        }
        param = this.language;
        if (param != null) {
            root.putString("language", param);
        }
        param = this.sessionId;
        if (param != null) {
            root.putString("sessionId", param);
        }

        return root;
    }

    public void setPlugId(String plugId) {
        this.plugId = plugId;
    }
}
