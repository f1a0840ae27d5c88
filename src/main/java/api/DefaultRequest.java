/*
 * Builds a request dictionary that holds only the inherited session fields and has no extra
 * parameters.
 */
package api;

import app.charging.model.SessionRequest;
import com.dd.plist.NSDictionary;

public class DefaultRequest extends SessionRequest {
    @Override
    public NSDictionary fetch() {
        // Every key is optional: a null field is simply omitted, so an empty map results when
        // nothing is set.
        NSDictionary info = new NSDictionary();

        if (applicationVersionId != null)
            info.put("applicationVersionId", applicationVersionId);

        if (username != null)
            info.put("username", username);

        if (password != null)
            info.put("password", password);

        if (language != null)
            info.put("language", language);

        if (sessionId != null)
            info.put("sessionId", sessionId);

        return info;
    }
}
