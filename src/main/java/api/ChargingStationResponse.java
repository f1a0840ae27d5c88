/*
 * Parses a reply carrying one charging station plus the common session and error fields into a
 * response object. The station entry is handed to ChargingStation.fromPlist; the other keys are
 * read directly, and absent keys leave their property null or at its default.
 */
package api;

import app.account2.ChargingStation;
import app.charging.model.ErrorResponse;
import com.dd.plist.NSNumber;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSString;

public class ChargingStationResponse extends ErrorResponse {
   /**
    * Stays null when the reply has no chargingStation key, so callers must check it before use.
    */
   protected ChargingStation chargingStation;

   public static ChargingStationResponse parse(NSDictionary root) {
      ChargingStationResponse response = new ChargingStationResponse();
      if(root.get("chargingStation") != null) {
         // This is the same fromPlist parser that ChargingStationsResponse applies to each list
         // element. The entry must be a map.
         ChargingStation tmp = ChargingStation.fromPlist((NSDictionary)root.get("chargingStation"));
         response.setChargingStation(tmp);
      }

      // The remaining keys are the same four common fields the other response parsers read. A key
      // of the wrong plist type throws ClassCastException and aborts the parse.
      if(root.get("sessionId") != null) {
         String tmp = ((NSString)root.get("sessionId")).toString();
         response.setSessionId(tmp);
      }

      if(root.get("errorMessage") != null) {
         String tmp = ((NSString)root.get("errorMessage")).toString();
         response.setErrorMessage(tmp);
      }

      if(root.get("errorCode") != null) {
         int tmp = ((NSNumber)root.get("errorCode")).intValue();
         response.setErrorCode(tmp);
      }

      if(root.get("messageToDisplay") != null) {
         String tmp = ((NSString)root.get("messageToDisplay")).toString();
         response.setMessageToDisplay(tmp);
      }
      return response;
   }

   public ChargingStation getChargingStation() {
      return this.chargingStation;
   }

   public void setChargingStation(ChargingStation chargingStation) {
      this.chargingStation = chargingStation;
   }
}
