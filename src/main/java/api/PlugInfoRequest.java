package api;

import app.charging.model.SessionRequest;
import plist.ProtoReader;
import plist.ProtoString;

/**
 * Request that names one plug along with the shared session fields.
 */
public class PlugInfoRequest extends SessionRequest {

    protected String plugId;

    @Override
    public ProtoReader fetch() {
        ProtoReader root = new ProtoReader();

        // plugId is written unconditionally, unlike the session fields below, which are skipped
        // when null.
        root.put("plugId", new ProtoString(this.plugId));
        String pValue = this.applicationVersionId;
        if (pValue != null) {
            root.putString("applicationVersionId", pValue);
        }
        pValue = this.username;
        if (pValue != null) {
            root.putString("username", pValue);
        }
        pValue = this.password;
        if (pValue != null) {
            root.putString("password", pValue);
        }
        pValue = this.language;
        if (pValue != null) {
            root.putString("language", pValue);
        }
        pValue = this.sessionId;
        if (pValue != null) {
            root.putString("sessionId", pValue);
        }

        return root;
    }

    public void setPlugId(String plugId) {
        this.plugId = plugId;
    }
}
