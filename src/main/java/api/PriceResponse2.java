/*
 * Parses a price reply. The price dictionary is handed to ChargePricing.fromMap, and the common
 * session and error fields are copied, each only when its key is present.
 */
package api;

import app.account2.ChargePricing;
import app.charging.model.ErrorResponse;
import com.dd.plist.NSNumber;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSString;

public class PriceResponse2 extends ErrorResponse {
   /**
    * Null when the reply has no price key.
    */
   protected ChargePricing price;

   public static PriceResponse2 parse(NSDictionary root) {
      PriceResponse2 response = new PriceResponse2();
      if(root.get("price") != null) {
         // The price entry must be a dictionary. Any other plist type throws ClassCastException
         // before fromMap is reached.
         ChargePricing tmp = ChargePricing.fromMap((NSDictionary)root.get("price"));
         response.setPrice(tmp);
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

   public ChargePricing getPrice() {
      return this.price;
   }

   public void setPrice(ChargePricing price) {
      this.price = price;
   }
}
