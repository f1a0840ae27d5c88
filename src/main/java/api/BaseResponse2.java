package api;

import app.charging.model.ErrorResponse;
import plist.ProtoPrimitive;
import plist.ProtoReader;
import plist.ProtoString;

/**
 * Response with only the common session and error fields.
 */
public class BaseResponse2 extends ErrorResponse {
   /**
    * Every key is optional. Absent keys leave the field unset, and a value of another type throws
    * ClassCastException at its cast.
    */
   public static BaseResponse2 parse(ProtoReader root) {
      BaseResponse2 response = new BaseResponse2();
      if(root.get("sessionId") != null) {
         String tmp = ((ProtoString)root.get("sessionId")).toString();
         response.setSessionId(tmp);
      }

      if(root.get("errorMessage") != null) {
         String tmp = ((ProtoString)root.get("errorMessage")).toString();
         response.setErrorMessage(tmp);
      }

      if(root.get("errorCode") != null) {
         int tmp = ((ProtoPrimitive)root.get("errorCode")).intValue();
         response.setErrorCode(tmp);
      }

      if(root.get("messageToDisplay") != null) {
         String tmp = ((ProtoString)root.get("messageToDisplay")).toString();
         response.setMessageToDisplay(tmp);
      }
      return response;
   }
}
