/*
 * Parses a reply listing regions. Each element of the states array becomes a RegionInfo through
 * RegionInfo.fromMap and is appended in array order. The common session and error fields are then
 * copied when present.
 */
package api;

import app.account2.RegionInfo;
import app.charging.model.ErrorResponse;
import java.util.ArrayList;
import java.util.List;
import com.dd.plist.NSArray;
import com.dd.plist.NSObject;
import com.dd.plist.NSNumber;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSString;

public class StatesResponse extends ErrorResponse {

   /**
    * Starts empty, so a reply without a states key gives an empty list rather than null.
    */
   protected List<RegionInfo> states = new ArrayList<>();

   public static StatesResponse parse(NSDictionary root) {
      StatesResponse response = new StatesResponse();
      if(root.get("states") != null) {
         NSArray statesArray = (NSArray)root.get("states");

         // Every element must be a dictionary; otherwise the cast throws and parse returns no
         // response at all.
         for(NSObject element : statesArray.getArray()) {
            List<RegionInfo> stateList = response.getStates();
            RegionInfo state = RegionInfo.fromMap((NSDictionary)element);
            stateList.add(state);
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

   /**
    * Returns the live list that parse fills, not a copy.
    */
   public List<RegionInfo> getStates() {
      return this.states;
   }

}
