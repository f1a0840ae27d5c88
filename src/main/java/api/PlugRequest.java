/*
 * Builds the dictionary for a request about a single plug, sending its id as a number along with
 * the inherited session fields.
 */
package api;

import app.charging.model.SessionRequest;
import com.dd.plist.NSNumber;
import com.dd.plist.NSDictionary;

public class PlugRequest extends SessionRequest {
    protected int plugId;

    @Override
    public NSDictionary fetch() {
        NSDictionary info = new NSDictionary();
        // plugId is an int, so it is always written, as 0 when never set. The session keys below
        // are optional.
        info.put("plugId", new NSNumber(plugId));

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

    public void setPlugId(int plugId) {
        this.plugId = plugId;
    }
}
