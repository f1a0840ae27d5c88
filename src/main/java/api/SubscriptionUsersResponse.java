/*
 * Parses a reply listing subscription users. Each dictionary in the subscriptionUsers array is
 * converted by Subscription2.Companion.fromDictionary and appended in order, then the common
 * session and error fields are copied when present.
 */
package api;

import app.account2.Subscription2;
import app.charging.model.ErrorResponse;
import java.util.ArrayList;
import java.util.List;
import com.dd.plist.NSArray;
import com.dd.plist.NSObject;
import com.dd.plist.NSNumber;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSString;

public class SubscriptionUsersResponse extends ErrorResponse {
   /**
    * Initialised empty and only ever appended to, so it is never null after parse. An absent or
    * empty array leaves it empty.
    */
   protected List<Subscription2> subscriptionUsers = new ArrayList<>();

   public static SubscriptionUsersResponse parse(NSDictionary root) {
      SubscriptionUsersResponse response = new SubscriptionUsersResponse();
      if(root.get("subscriptionUsers") != null) {
         NSArray usersArray = (NSArray)root.get("subscriptionUsers");

         for(NSObject element : usersArray.getArray()) {
            List<Subscription2> userList = response.getSubscriptionUsers();
            // The conversion goes through the Kotlin companion object of Subscription2. Every
            // element must be a dictionary, or the cast throws ClassCastException.
            Subscription2 user = Subscription2.Companion.fromDictionary((NSDictionary)element);
            userList.add(user);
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
    * Returns the list parse filled, by reference, so a caller's changes affect this response.
    */
   public List<Subscription2> getSubscriptionUsers() {
      return this.subscriptionUsers;
   }
}
