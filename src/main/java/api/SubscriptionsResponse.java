/*
 * Parses a reply listing subscription plans. Each dictionary in the subscriptions array becomes a
 * SubscriptionPlan through its companion fromDictionary and is appended in order. The common
 * session and error fields follow when present.
 */
package api;

import app.account2.SubscriptionPlan;
import app.charging.model.ErrorResponse;
import java.util.ArrayList;
import java.util.List;
import com.dd.plist.NSArray;
import com.dd.plist.NSObject;
import com.dd.plist.NSNumber;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSString;

public class SubscriptionsResponse extends ErrorResponse {
	/**
	 * Never null: it starts empty, and parse only adds to it.
	 */
	protected List<SubscriptionPlan> subscriptions = new ArrayList<>();
	
	public static SubscriptionsResponse parse(NSDictionary root) {
		SubscriptionsResponse response = new SubscriptionsResponse();
		if(root.get("subscriptions") != null) {
			NSArray subscriptionsArray = (NSArray)root.get("subscriptions");
			// Each element must be a dictionary. For a three-element array, the list ends with
			// three plans in the same order.
			for(NSObject element : subscriptionsArray.getArray()) {
				List<SubscriptionPlan> subscriptionList = response.getSubscriptions();
				SubscriptionPlan subscription = SubscriptionPlan.Companion.fromDictionary((NSDictionary)element);
				subscriptionList.add(subscription);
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
	 * Returns the live list rather than a copy.
	 */
	public List<SubscriptionPlan> getSubscriptions() {
		return this.subscriptions;
	}
}
