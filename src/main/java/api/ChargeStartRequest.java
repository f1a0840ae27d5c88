/*
 * Builds the dictionary for a charge start that sends a plug id and a plain duration key, with no
 * plug type id, followed by the inherited session fields.
 */
package api;

import app.charging.model.SessionRequest;
import com.dd.plist.NSNumber;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSString;

public class ChargeStartRequest extends SessionRequest {
    protected int duration;
    protected String plugId;

    @Override
    public NSDictionary fetch() {
        NSDictionary info = new NSDictionary();
        // plugId and duration are written unconditionally, and a duration that was never set goes
        // out as 0. Only the session fields below are optional.
        info.put("plugId", new NSString(plugId));
        info.put("duration", new NSNumber(duration));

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

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPlugId(String plugId) {
        this.plugId = plugId;
    }
}
