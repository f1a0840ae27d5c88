/*
 * Holds a subscription plan's id, key, operator, prices, currency, RFID card allowance, type and
 * schedule fields, and billing policy, all filled from a property-list dictionary by
 * fromDictionary. Each key is looked up once for presence and once for its value. A present value
 * is cast to NSNumber or NSString and converted with intValue, doubleValue, boolValue or toString.
 * Absent keys, or a null dictionary, leave the field at its initial value, so a missing price
 * reads as 0.0 rather than null.
 */
package app.account2

import java.io.Serializable
import com.dd.plist.NSDictionary
import com.dd.plist.NSNumber
import com.dd.plist.NSString

class SubscriptionPlan : Serializable {
     var id: Int = 0
     var key: String? = null
     var operatorId: Int = 0
     /**
      * Numeric fields start at 0 or 0.0, so an absent key looks the same as a stored zero; only
      * the String fields use null for absent.
      */
     var monthlyPrice: Double = 0.0
     var currency: String? = null
     var nbFreeRfidCardIncluded: Int = 0
     var rfidCardPrice: Double = 0.0
     var type: Int = 0
     /**
      * typeScheduleStart and typeScheduleEnd are copied as plain integers, with no range check
      * against each other.
      */
     var typeScheduleStart: Int = 0
     var typeScheduleEnd: Int = 0
     var totalPrice: Double = 0.0
     var billingPolicy: String? = null
     /**
      * fromDictionary calls these set methods for the keys yearlyPrice, nbMonthsFreeAfterPurchase,
      * durationYears, durationMonths, durationDays, isBookingIncluded, isRoamingIncluded,
      * sortOrder and isDefault, instead of assigning a property.
      */
     fun setBookingIncluded(isBookingIncluded: Boolean) {}

     fun setDefault(isDefault: Boolean) {}

     fun setDurationDays(durationDays: Int) {}

     fun setDurationMonths(durationMonths: Int) {}

     fun setDurationYears(durationYears: Int) {}

     fun setNbMonthsFreeAfterPurchase(nbMonthsFreeAfterPurchase: Int) {}

     fun setRoamingIncluded(isRoamingIncluded: Boolean) {}

     fun setSortOrder(sortOrder: Int) {}

     fun setYearlyPrice(yearlyPrice: Double) {}

    companion object {
         fun fromDictionary(dict: NSDictionary?): SubscriptionPlan {
            val subscriptionPlan = SubscriptionPlan()

            // Each check uses dict?., so a null dictionary skips every branch; once a check
            // passes, dict is smart-cast to non-null for the value lookup.
            if (dict?.objectForKey("id") != null) {
                // A present value of another plist type, such as a string stored under id, makes
                // this cast throw ClassCastException and aborts the whole parse.
                val value = dict.objectForKey("id") as NSNumber
                subscriptionPlan.id = value.intValue()
            }
            if (dict?.objectForKey("key") != null) {
                val value = dict.objectForKey("key") as NSString
                subscriptionPlan.key = value.toString()
            }
            if (dict?.objectForKey("operatorId") != null) {
                val value = dict.objectForKey("operatorId") as NSNumber
                subscriptionPlan.operatorId = value.intValue()
            }
            if (dict?.objectForKey("yearlyPrice") != null) {
                val value = dict.objectForKey("yearlyPrice") as NSNumber
                subscriptionPlan.setYearlyPrice(value.doubleValue())
            }
            if (dict?.objectForKey("monthlyPrice") != null) {
                val value = dict.objectForKey("monthlyPrice") as NSNumber
                subscriptionPlan.monthlyPrice = value.doubleValue()
            }
            if (dict?.objectForKey("nbMonthsFreeAfterPurchase") != null) {
                val value = dict.objectForKey("nbMonthsFreeAfterPurchase") as NSNumber
                subscriptionPlan.setNbMonthsFreeAfterPurchase(value.intValue())
            }
            if (dict?.objectForKey("currency") != null) {
                val value = dict.objectForKey("currency") as NSString
                subscriptionPlan.currency = value.toString()
            }
            if (dict?.objectForKey("durationYears") != null) {
                val value = dict.objectForKey("durationYears") as NSNumber
                subscriptionPlan.setDurationYears(value.intValue())
            }
            if (dict?.objectForKey("durationMonths") != null) {
                val value = dict.objectForKey("durationMonths") as NSNumber
                subscriptionPlan.setDurationMonths(value.intValue())
            }
            if (dict?.objectForKey("durationDays") != null) {
                val value = dict.objectForKey("durationDays") as NSNumber
                subscriptionPlan.setDurationDays(value.intValue())
            }
            if (dict?.objectForKey("nbFreeRfidCardIncluded") != null) {
                val value = dict.objectForKey("nbFreeRfidCardIncluded") as NSNumber
                subscriptionPlan.nbFreeRfidCardIncluded = value.intValue()
            }
            if (dict?.objectForKey("rfidCardPrice") != null) {
                val value = dict.objectForKey("rfidCardPrice") as NSNumber
                subscriptionPlan.rfidCardPrice = value.doubleValue()
            }
            if (dict?.objectForKey("isBookingIncluded") != null) {
                // Plist booleans are parsed as NSNumber, so the cast is to NSNumber and boolValue
                // reads the flag.
                val value = dict.objectForKey("isBookingIncluded") as NSNumber
                subscriptionPlan.setBookingIncluded(value.boolValue())
            }
            if (dict?.objectForKey("isRoamingIncluded") != null) {
                val value = dict.objectForKey("isRoamingIncluded") as NSNumber
                subscriptionPlan.setRoamingIncluded(value.boolValue())
            }
            if (dict?.objectForKey("type") != null) {
                val value = dict.objectForKey("type") as NSNumber
                subscriptionPlan.type = value.intValue()
            }
            if (dict?.objectForKey("typeScheduleStart") != null) {
                val value = dict.objectForKey("typeScheduleStart") as NSNumber
                subscriptionPlan.typeScheduleStart = value.intValue()
            }
            if (dict?.objectForKey("typeScheduleEnd") != null) {
                val value = dict.objectForKey("typeScheduleEnd") as NSNumber
                subscriptionPlan.typeScheduleEnd = value.intValue()
            }
            if (dict?.objectForKey("sortOrder") != null) {
                val value = dict.objectForKey("sortOrder") as NSNumber
                subscriptionPlan.setSortOrder(value.intValue())
            }
            if (dict?.objectForKey("isDefault") != null) {
                val value = dict.objectForKey("isDefault") as NSNumber
                subscriptionPlan.setDefault(value.boolValue())
            }
            if (dict?.objectForKey("totalPrice") != null) {
                // totalPrice is taken as given and is not computed from monthlyPrice or
                // rfidCardPrice.
                val value = dict.objectForKey("totalPrice") as NSNumber
                subscriptionPlan.totalPrice = value.doubleValue()
            }
            if (dict?.objectForKey("billingPolicy") != null) {
                // billingPolicy is kept as the raw string, with no check against a fixed set of
                // values.
                val value = dict.objectForKey("billingPolicy") as NSString
                subscriptionPlan.billingPolicy = value.toString()
            }

            return subscriptionPlan
        }
    }
}
