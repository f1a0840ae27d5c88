/*
 * Builds a request dictionary from nothing but the inherited session fields, putting
 * applicationVersionId, username, password, language and sessionId under their own keys when each
 * is non-null.
 */
package api;

import app.charging.model.SessionRequest;
import com.dd.plist.NSDictionary;

public class ProfileRequest extends SessionRequest {

    @Override
    public NSDictionary fetch() {
        // Fields that are null are omitted, so a request built before login sends no credentials
        // at all.
        NSDictionary root = new NSDictionary();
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
}
