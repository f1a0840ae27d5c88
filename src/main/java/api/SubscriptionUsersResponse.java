package api;

import app.account2.Subscription2;
import app.charging.model.ErrorResponse;
import java.util.ArrayList;
import java.util.List;
import plist.ProtoArray;
import plist.ProtoElement;
import plist.ProtoPrimitive;
import plist.ProtoReader;
import plist.ProtoString;

/**
 * Response listing Subscription2 entries under the subscriptionUsers key, plus session and error
 * fields.
 */
public class SubscriptionUsersResponse extends ErrorResponse {
   protected List<Subscription2> subscriptionUsers = new ArrayList<>();

   public static SubscriptionUsersResponse parse(ProtoReader root) {
      SubscriptionUsersResponse response = new SubscriptionUsersResponse();
      if(root.get("subscriptionUsers") != null) {
         ProtoArray usersArray = (ProtoArray)root.get("subscriptionUsers");

         // Entries are appended to the list the getter returns, which starts empty, so it stays
         // empty when the key is absent. Each element must be a map or the cast throws
         // ClassCastException.
         for(ProtoElement element : usersArray.getElements()) {
            List<Subscription2> userList = response.getSubscriptionUsers();
            Subscription2 user = Subscription2.Companion.fromMap((ProtoReader)element);
            userList.add(user);
         }
      }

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

   /**
    * Returns the live list, not a copy.
    */
   public List<Subscription2> getSubscriptionUsers() {
      return this.subscriptionUsers;
   }
}
