/*
 * Parses a station-list reply. Each element of the chargingStations array becomes a
 * ChargingStation through fromPlist, and the mapCenterPntLatLng array is read into Doubles. The
 * common session and error fields are then copied. Both lists start empty and are filled through
 * their getters, so a missing key yields an empty list, never null.
 */
package api;

import app.account2.ChargingStation;
import app.charging.model.ErrorResponse;
import java.util.ArrayList;
import java.util.List;
import com.dd.plist.NSArray;
import com.dd.plist.NSObject;
import com.dd.plist.NSNumber;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSString;

public class ChargingStationsResponse extends ErrorResponse {
   /**
    * Parse only appends to this list, in array order, and never replaces it.
    */
   protected List<ChargingStation> chargingStations = new ArrayList<>();
   protected List<Double> mapCenterPntLatLng = new ArrayList<>();

   public static ChargingStationsResponse parse(NSDictionary root) {
      ChargingStationsResponse response = new ChargingStationsResponse();
      if(root.get("chargingStations") != null) {
         NSArray stationsArray = (NSArray)root.get("chargingStations");

         // Every element must be a dictionary. Any other plist type makes the cast throw
         // ClassCastException, and the whole parse is abandoned.
         for(NSObject element : stationsArray.getArray()) {
            List<ChargingStation> stationList = response.getChargingStations();
            ChargingStation station = ChargingStation.fromPlist((NSDictionary)element);
            stationList.add(station);
         }
      }
      if(root.get("mapCenterPntLatLng") != null) {
         NSArray centerArray = (NSArray)root.get("mapCenterPntLatLng");

         // Each element is read as a double, so an integer entry such as 10 becomes 10.0. An
         // element that is not a number throws ClassCastException.
         for(NSObject element : centerArray.getArray()) {
            List<Double> centerList = response.getMapCenterPntLatLng();
            Double coordinate = Double.valueOf(((NSNumber)element).doubleValue());
            centerList.add(coordinate);
         }
      }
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

   public List<ChargingStation> getChargingStations() {
      return this.chargingStations;
   }

   /**
    * Returns the live list, so a caller that modifies it changes the response itself.
    */
   public List<Double> getMapCenterPntLatLng() {
      return this.mapCenterPntLatLng;
   }

}
