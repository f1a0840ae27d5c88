/*
 * Builds the request dictionary for plug information: the plug id under plugId, followed by the
 * inherited session fields, which are added only when non-null.
 */
package api;

import app.charging.model.SessionRequest;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSString;

public class PlugInfoRequest extends SessionRequest {

    protected String plugId;

    @Override
    public NSDictionary fetch() {
        NSDictionary root = new NSDictionary();

        // Unlike the session fields, plugId is wrapped in NSString directly and put with no null
        // check, so setPlugId should be called before fetch.
        root.put("plugId", new NSString(this.plugId));
        String pValue = this.applicationVersionId;
        if (pValue != null) {
            root.put("applicationVersionId", pValue);
        }
        pValue = this.username;
        if (pValue != null) {
            root.put("username", pValue);
        }
        pValue = this.password;
        if (pValue != null) {
            root.put("password", pValue);
        }
        pValue = this.language;
        if (pValue != null) {
            root.put("language", pValue);
        }
        pValue = this.sessionId;
        if (pValue != null) {
            root.put("sessionId", pValue);
        }

        return root;
    }

    public void setPlugId(String plugId) {
        this.plugId = plugId;
    }
}
