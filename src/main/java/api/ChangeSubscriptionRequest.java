/*
 * Builds the request dictionary for switching to another subscription plan: the target plan id,
 * then the inherited session fields, each string field added only when non-null.
 */
package api;

import app.charging.model.SessionRequest;
import com.dd.plist.NSNumber;
import com.dd.plist.NSDictionary;

public class ChangeSubscriptionRequest extends SessionRequest {
    /**
     * As a primitive this defaults to 0 and is always written, so an id that was never set goes
     * out as the integer 0 rather than being omitted.
     */
    protected int targetSubscriptionPlanId;

    @Override
    public NSDictionary fetch() {
        NSDictionary root = new NSDictionary();

        // Put first and unconditionally. NSNumber(int) stores it as a plist integer.
        root.put("targetSubscriptionPlanId", new NSNumber(this.targetSubscriptionPlanId));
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

    public void setTargetSubscriptionPlanId(int targetSubscriptionPlanId) {
        this.targetSubscriptionPlanId = targetSubscriptionPlanId;
    }
}
