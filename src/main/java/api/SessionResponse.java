/*
 * Turns a reply dictionary into a response holding only the common fields: sessionId,
 * errorMessage, errorCode and messageToDisplay. Any of these that is absent is left unset.
 */
package api;

import app.charging.model.ErrorResponse;
import com.dd.plist.NSNumber;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSString;

public class SessionResponse extends ErrorResponse {
   public static SessionResponse parse(NSDictionary root) {
      SessionResponse response = new SessionResponse();
      // A present key must have the expected plist type, a string or, for errorCode, a number, or
      // the cast throws ClassCastException.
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
}
