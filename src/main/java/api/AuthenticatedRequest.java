/*
 * Builds the property-list dictionary sent with an authenticated call, using the session fields
 * inherited from SessionRequest.
 */
package api;

import app.charging.model.SessionRequest;
import com.dd.plist.NSDictionary;

public class AuthenticatedRequest extends SessionRequest {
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
