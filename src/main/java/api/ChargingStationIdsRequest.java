package api;

import app.charging.model.SessionRequest;
import com.dd.plist.NSDictionary;
import java.util.List;

/**
 * Request sending the ids of the user's favourite charging stations.
 */
public class ChargingStationIdsRequest extends SessionRequest {
    protected List<String> chargingStationIds;

    /**
     * The shared session fields come from SessionRequest.fetch; a null field sends no key.
     */
    @Override
    public NSDictionary fetch() {
        NSDictionary root = super.fetch();
        if (chargingStationIds != null) {
            root.put("chargingStationIds", chargingStationIds);
        }
        return root;
    }

    public void setChargingStationIds(List<String> chargingStationIds) {
        this.chargingStationIds = chargingStationIds;
    }
}
