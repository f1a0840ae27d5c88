package api;

import app.charging.model.SessionRequest;
import plist.ProtoReader;

/**
 * Request carrying only the shared session fields. Each field gets its own key only when non-null,
 * so an unset field sends no key.
 */
public class CredentialsRequest extends SessionRequest {

    @Override
    public ProtoReader fetch() {
        // A new map is built on every call.
        ProtoReader root = new ProtoReader();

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
}
