/*
 * Builds the request dictionary from the inherited session fields alone. Each of
 * applicationVersionId, username, password, language and sessionId is put under its own key only
 * when it is non-null.
 */
package api;

import app.charging.model.SessionRequest;
import com.dd.plist.NSDictionary;

public class BaseRequest extends SessionRequest {
   @Override
   public NSDictionary fetch() {
      // A null field leaves its key out rather than sending an empty value, so a request made
      // before a session exists carries no sessionId key.
      NSDictionary root = new NSDictionary();
      String pValue = this.applicationVersionId;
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
}
