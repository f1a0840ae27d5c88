package api;

import app.charging.model.SessionRequest;
import com.dd.plist.NSDictionary;

/**
 * Request naming one charging station.
 */
public class ChargingStationRequest extends SessionRequest {
    protected String chargingStationId;

    /**
     * The shared session fields come from SessionRequest.fetch; a null field sends no key.
     */
    @Override
    public NSDictionary fetch() {
        NSDictionary root = super.fetch();
        if (chargingStationId != null) {
            root.put("chargingStationId", chargingStationId);
        }
        return root;
    }

    public void setChargingStationId(String chargingStationId) {
        this.chargingStationId = chargingStationId;
    }
}
