/*
 * Builds a Subscription2 from a property-list dictionary. Each key that is present is copied into
 * the matching field, and absent keys stay at their defaults (id 0, the rest null). Dates are kept
 * as the raw strings from the dictionary, and the nested subscriptionPlan dictionary is handed to
 * SubscriptionPlan.fromDictionary.
 */
package app.account2

import java.io.Serializable
import com.dd.plist.NSDictionary
import com.dd.plist.NSNumber
import com.dd.plist.NSString

class Subscription2 : Serializable {
     var id: Int = 0
     var subscriptionPlan: SubscriptionPlan? = null
     var subscriptionDate: String? = null
     var expirationDate: String? = null
     var cancellationDate: String? = null
     var renewalDate: String? = null

    companion object {
         fun fromDictionary(dict: NSDictionary?): Subscription2 {
            val subscription2 = Subscription2()

            // A null dict makes every dict?.objectForKey check null, so an empty Subscription2 is
            // returned; inside each branch dict is smart-cast to non-null. A value of the wrong
            // plist type makes the as cast throw ClassCastException.
            if (dict?.objectForKey("id") != null) {
                val value = dict.objectForKey("id") as NSNumber
                subscription2.id = value.intValue()
            }
            if (dict?.objectForKey("subscriptionPlan") != null) {
                val value = (dict.objectForKey("subscriptionPlan") as NSDictionary?)
                subscription2.subscriptionPlan = SubscriptionPlan.fromDictionary(value)
            }
            if (dict?.objectForKey("subscriptionDate") != null) {
                val value = dict.objectForKey("subscriptionDate") as NSString
                subscription2.subscriptionDate = value.toString()
            }
            if (dict?.objectForKey("expirationDate") != null) {
                val value = dict.objectForKey("expirationDate") as NSString
                subscription2.expirationDate = value.toString()
            }
            if (dict?.objectForKey("cancellationDate") != null) {
                val value = dict.objectForKey("cancellationDate") as NSString
                subscription2.cancellationDate = value.toString()
            }
            if (dict?.objectForKey("renewalDate") != null) {
                val value = dict.objectForKey("renewalDate") as NSString
                subscription2.renewalDate = value.toString()
            }

            return subscription2
        }
    }
}
