package api;

import app.charging.model.SessionRequest;
import com.dd.plist.NSDictionary;

/**
 * Request for the operator configuration. WebServiceClient sends it without the user's credentials.
 */
public class EmptyRequest extends SessionRequest {
    protected String chargingOperatorId;
    protected String email;

    /**
     * The shared session fields come from SessionRequest.fetch; a null field sends no key.
     */
    @Override
    public NSDictionary fetch() {
        NSDictionary root = super.fetch();
        if (chargingOperatorId != null) {
            root.put("chargingOperatorId", chargingOperatorId);
        }
        if (email != null) {
            root.put("email", email);
        }
        return root;
    }

    public void setChargingOperatorId(String chargingOperatorId) {
        this.chargingOperatorId = chargingOperatorId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
