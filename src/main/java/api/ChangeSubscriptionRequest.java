package api;

import app.charging.model.SessionRequest;
import plist.ProtoPrimitive;
import plist.ProtoReader;

/**
 * Request naming a target subscription plan by id, along with the shared session fields.
 */
public class ChangeSubscriptionRequest extends SessionRequest {
    protected int targetSubscriptionPlanId;

    @Override
    public ProtoReader fetch() {
        ProtoReader root = new ProtoReader();

        // The id is always sent; if the setter was never called it goes out as 0, because there is
        // no null case for an int.
        root.put("targetSubscriptionPlanId", new ProtoPrimitive(this.targetSubscriptionPlanId));
        String pValue = this.applicationVersionId;
        if (pValue != null) {
            root.putString("applicationVersionId", pValue);
        }
        pValue = this.username;
        if (pValue != null) {
            root.putString("username", pValue);
        }
        pValue = this.password;
        if (pValue != null) {
            root.putString("password", pValue);
        }
        pValue = this.language;
        if (pValue != null) {
            root.putString("language", pValue);
        }
        pValue = this.sessionId;
        if (pValue != null) {
            root.putString("sessionId", pValue);
        }

        return root;
    }

    public void setTargetSubscriptionPlanId(int targetSubscriptionPlanId) {
        this.targetSubscriptionPlanId = targetSubscriptionPlanId;
    }
}
