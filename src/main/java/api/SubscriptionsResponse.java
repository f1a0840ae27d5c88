package api;

import app.account2.SubscriptionPlan;
import app.charging.model.ErrorResponse;
import java.util.ArrayList;
import java.util.List;
import plist.ProtoArray;
import plist.ProtoElement;
import plist.ProtoPrimitive;
import plist.ProtoReader;
import plist.ProtoString;

/**
 * Response listing subscription plans plus the common session and error fields.
 */
public class SubscriptionsResponse extends ErrorResponse {
	protected List<SubscriptionPlan> subscriptions = new ArrayList<>();
	
	public static SubscriptionsResponse parse(ProtoReader root) {
		SubscriptionsResponse response = new SubscriptionsResponse();
		if(root.get("subscriptions") != null) {
			ProtoArray subscriptionsArray = (ProtoArray)root.get("subscriptions");
			// Plans are appended to the getter's list, which starts empty and stays empty when the
			// key is absent. Each element must be a map or the cast throws ClassCastException.
			for(ProtoElement element : subscriptionsArray.getElements()) {
				List<SubscriptionPlan> subscriptionList = response.getSubscriptions();
				SubscriptionPlan subscription = SubscriptionPlan.Companion.fromMap((ProtoReader)element);
				subscriptionList.add(subscription);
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
	public List<SubscriptionPlan> getSubscriptions() {
		return this.subscriptions;
	}
}
