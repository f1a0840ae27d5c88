/*
 * Builds the dictionary for a detailed charge start: a plug id, a plug type id and a duration in
 * seconds, followed by the inherited session fields. Callers set the three values through the
 * setters before calling fetch.
 */
package api;

import app.charging.model.SessionRequest;
import com.dd.plist.NSNumber;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSString;

public class ChargeStartDetailedRequest extends SessionRequest {
    protected int durationInSeconds;
    protected String plugId;
    protected int plugTypeId;

    @Override
    public NSDictionary fetch() {
        NSDictionary info = new NSDictionary();
        // These three keys are always written, with no null check, and an int field that was never
        // set goes out as 0.
        info.put("plugId", new NSString(plugId));
        info.put("plugTypeId", new NSNumber(plugTypeId));
        info.put("durationInSeconds", new NSNumber(durationInSeconds));

        // From here on, each session key appears only when its field is non-null.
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

    public void setDurationInSeconds(int durationInSeconds) {
        this.durationInSeconds = durationInSeconds;
    }

    public void setPlugId(String plugId) {
        this.plugId = plugId;
    }

    public void setPlugTypeId(int plugTypeId) {
        this.plugTypeId = plugTypeId;
    }
}
