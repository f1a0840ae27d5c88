package api;

import app.charging.model.SessionRequest;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;

/**
 * Request switching the end-of-charge notification of a plug on or off.
 */
public class EndOfChargeNotificationRequest extends SessionRequest {
    protected String plugId;
    protected boolean endOfChargeNotificationActivated;

    /**
     * The shared session fields come from SessionRequest.fetch; a null field sends no key.
     */
    @Override
    public NSDictionary fetch() {
        NSDictionary root = super.fetch();
        if (plugId != null) {
            root.put("plugId", plugId);
        }
        root.put("isEndOfChargeNotificationActivated", new NSNumber(endOfChargeNotificationActivated));
        return root;
    }

    public void setPlugId(String plugId) {
        this.plugId = plugId;
    }

    public void setEndOfChargeNotificationActivated(boolean endOfChargeNotificationActivated) {
        this.endOfChargeNotificationActivated = endOfChargeNotificationActivated;
    }
}
