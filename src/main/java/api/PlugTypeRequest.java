package api;

import app.charging.model.SessionRequest;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;

/**
 * Request starting a charge on a plug of a given type.
 */
public class PlugTypeRequest extends SessionRequest {
    protected String plugId;
    protected int plugTypeId;

    /**
     * The shared session fields come from SessionRequest.fetch; a null field sends no key.
     */
    @Override
    public NSDictionary fetch() {
        NSDictionary root = super.fetch();
        if (plugId != null) {
            root.put("plugId", plugId);
        }
        root.put("plugTypeId", new NSNumber(plugTypeId));
        return root;
    }

    public void setPlugId(String plugId) {
        this.plugId = plugId;
    }

    public void setPlugTypeId(int plugTypeId) {
        this.plugTypeId = plugTypeId;
    }
}
