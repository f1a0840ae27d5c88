/*
 * Builds the dictionary for a single-station request: the station id, the user's position as a
 * numeric array, and the inherited session fields. String fields are added only when non-null, and
 * the position list becomes an array in list order.
 */
package api;

import app.charging.model.SessionRequest;
import java.util.ArrayList;
import java.util.List;
import com.dd.plist.NSArray;
import com.dd.plist.NSNumber;
import com.dd.plist.NSDictionary;

public class ChargingStationRequest2 extends SessionRequest {

   protected String chargingStationId;
   /**
    * Starts empty rather than null, so unless a caller passes null the userPositionLatLng key is
    * always sent, possibly as an empty array.
    */
   protected List<Double> userPositionLatLng = new ArrayList<>();

   @Override
   public NSDictionary fetch() {
      NSDictionary root = new NSDictionary();
      String pValue = this.chargingStationId;
      if(pValue != null) {
         root.put("chargingStationId", pValue);
      }
      if(this.userPositionLatLng != null) {
         NSArray aValue = new NSArray(this.userPositionLatLng.size());
         // Each Double is auto-unboxed into an NSNumber, so a null element throws
         // NullPointerException. A list [48.1, 11.5] becomes an array of two reals in that order.
         for(int i = 0; i < this.userPositionLatLng.size(); ++i) {
            aValue.setValue(i, new NSNumber(this.userPositionLatLng.get(i)));
         }
         root.put("userPositionLatLng", aValue);
      }
      pValue = this.applicationVersionId;
      if(pValue != null) {
         root.put("applicationVersionId", pValue);
      }
      pValue = this.username;
      if(pValue != null) {
         root.put("username", pValue);
      }
      pValue = this.password;
      if(pValue != null) {
         root.put("password", pValue);
      }
      pValue = this.language;
      if(pValue != null) {
         root.put("language", pValue);
      }
      pValue = this.sessionId;
      if(pValue != null) {
         root.put("sessionId", pValue);
      }

      return root;
   }

   public void setChargingStationId(String chargingStationId) {
      this.chargingStationId = chargingStationId;
   }

   /**
    * Keeps the caller's list by reference, so changes the caller makes to it later appear in the
    * next fetch.
    */
   public void setUserPositionLatLng(List<Double> userPositionLatLng) {
      this.userPositionLatLng = userPositionLatLng;
   }
}
