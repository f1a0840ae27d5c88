/*
 * Builds a plug request dictionary: plugId first, then applicationVersionId, username, password,
 * language and sessionId, each of these only when non-null.
 */
package api;

import app.charging.model.SessionRequest;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSString;

public class PlugRequest3 extends SessionRequest {
    protected String plugId;

    @Override
    public NSDictionary fetch() {
        NSDictionary root = new NSDictionary();

        // Always put, with no null test, so the plug id needs to be set through setPlugId before
        // fetch runs.
        root.put("plugId", new NSString(this.plugId));
        String param = this.applicationVersionId;
        if (param != null) {
            root.put("applicationVersionId", param);
        }
        param = this.username;
        if (param != null) {
            root.put("username", param);
        }
        param = this.password;
        if (param != null) {
            root.put("password", param);
        }
        param = this.language;
        if (param != null) {
            root.put("language", param);
        }
        param = this.sessionId;
        if (param != null) {
            root.put("sessionId", param);
        }

        return root;
    }

    public void setPlugId(String plugId) {
        this.plugId = plugId;
    }
}
