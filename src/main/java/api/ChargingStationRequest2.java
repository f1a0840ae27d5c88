package api;

import app.charging.model.SessionRequest;
import java.util.ArrayList;
import java.util.List;
import plist.ProtoArray;
import plist.ProtoPrimitive;
import plist.ProtoReader;

/**
 * Request for one charging station, optionally with the user's position.
 */
public class ChargingStationRequest2 extends SessionRequest {

   protected String chargingStationId;
   protected List<Double> userPositionLatLng = new ArrayList<>();

   @Override
   public ProtoReader fetch() {
      ProtoReader root = new ProtoReader();
      // A null station id omits the key.
      String pValue = this.chargingStationId;
      if(pValue != null) {
         root.putString("chargingStationId", pValue);
      }
      // A null list omits the key, while an empty list (the default) still sends an empty array.
      // Order is kept: [52.5, 13.4] becomes index 0 = 52.5, index 1 = 13.4.
      if(this.userPositionLatLng != null) {
         ProtoArray aValue = new ProtoArray(this.userPositionLatLng.size());
         for(int i = 0; i < this.userPositionLatLng.size(); ++i) {
            aValue.set(i, new ProtoPrimitive(this.userPositionLatLng.get(i)));
         }
         root.put("userPositionLatLng", aValue);
      }
      pValue = this.applicationVersionId;
      if(pValue != null) {
         root.putString("applicationVersionId", pValue);
      }
      pValue = this.username;
      if(pValue != null) {
         root.putString("username", pValue);
      }
      pValue = this.password;
      if(pValue != null) {
         root.putString("password", pValue);
      }
      pValue = this.language;
      if(pValue != null) {
         root.putString("language", pValue);
      }
      pValue = this.sessionId;
      if(pValue != null) {
         root.putString("sessionId", pValue);
      }

      return root;
   }

   public void setChargingStationId(String chargingStationId) {
      this.chargingStationId = chargingStationId;
   }

   public void setUserPositionLatLng(List<Double> userPositionLatLng) {
      this.userPositionLatLng = userPositionLatLng;
   }
}
