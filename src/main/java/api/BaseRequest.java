package api;

import app.charging.model.SessionRequest;
import plist.ProtoReader;

/**
 * Request carrying only the shared session fields. Null fields are left out entirely instead of
 * being sent empty.
 */
public class BaseRequest extends SessionRequest {
   @Override
   public ProtoReader fetch() {
      // A new map is built on every call.
      ProtoReader root = new ProtoReader();
      String pValue = this.applicationVersionId;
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
}
