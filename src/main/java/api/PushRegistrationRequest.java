/*
 * Builds the dictionary for registering a device for push messages. It holds the credentials, push
 * token, device info, the inherited session fields and an isAndroid flag. String fields are put
 * only when non-null, and isAndroid is always put, last.
 */
package api;

import app.charging.model.SessionRequest;
import com.dd.plist.NSDictionary;

public class PushRegistrationRequest extends SessionRequest {
    protected String pushToken;
    /**
     * Defaults to false. It is written under isAndroid through autoboxing, which NSDictionary.put
     * turns into a plist boolean.
     */
    protected boolean android;
    /**
     * Read by fetch but never assigned in this class. Being protected, it can be set from the same
     * package or a subclass; while it is null, its key is left out.
     */
    protected String deviceInfo;

    @Override
    public NSDictionary fetch() {
        NSDictionary root = new NSDictionary();

        String pValue = this.username;
        if (pValue != null) {
            root.put("username", pValue);
        }
        pValue = this.password;
        if (pValue != null) {
            root.put("password", pValue);
        }
        pValue = this.pushToken;
        if (pValue != null) {
            root.put("pushToken", pValue);
        }
        pValue = this.deviceInfo;
        if (pValue != null) {
            root.put("deviceInfo", pValue);
        }
        pValue = this.applicationVersionId;
        if (pValue != null) {
            root.put("applicationVersionId", pValue);
        }
        // username and password are put again here. NSDictionary.put replaces the earlier entry
        // under the same key, so each key still appears once.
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
        root.put("isAndroid", this.android);

        return root;
    }

    public void setAndroid(boolean android) {
        this.android = android;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }
}
