/*
 * Serialises the inherited SessionRequest fields into an NSDictionary for an authenticated
 * request, adding no fields of its own.
 */
package api;

import app.charging.model.SessionRequest;
import com.dd.plist.NSDictionary;

public class AuthenticatedRequestPlain extends SessionRequest {
    @Override
    public NSDictionary fetch() {
        NSDictionary result = new NSDictionary();
        if(applicationVersionId != null) {
            result.put("applicationVersionId", applicationVersionId);
        }
        if(username != null) {
            result.put("username", username);
        }
        if(password != null) {
            result.put("password", password);
        }
        if(language != null) {
            result.put("language", language);
        }
        if(sessionId != null) {
            result.put("sessionId", sessionId);
        }
        return result;
    }
}
