/*
 * Maps a User's account, contact, address and preference properties to and from a property-list
 * NSDictionary. toDictionary copies each non-null property into a new dictionary under a key equal
 * to its property name. fromDictionary reads the same keys back onto a freshly constructed User,
 * so the two form a round trip. Nested user rights go through UserInfo.toMap and UserInfo.fromMap.
 * Neither method keeps state between calls, and the User's property defaults decide what a missing
 * key means.
 */
package app.account2

import java.io.Serializable
import com.dd.plist.NSDictionary
import com.dd.plist.NSNumber
import com.dd.plist.NSString

class User : Serializable {
    var userRight: UserInfo? = null
    var distributionSystemOperatorId: Int? = null
    var mustChangePassword: Boolean = false
    var userId: Int? = null
    var title: String? = null
    var homePhoneNumber: String? = null
    var workPhoneNumber: String? = null
    var companyName: String? = null
    var state: String? = null

    var userAccountBalance: Double? = null
    var userAccountCurrency: String? = null
    var displayUserAccountBalance: Boolean = false
    var isDirectDebitEnabled: Boolean = false

    /**
     * These non-null strings default to empty and are always written by toDictionary, so a
     * serialized User always carries these keys, possibly with empty values.
     */
    var username: String = ""
    var emailAddress: String = ""
    var firstname: String = ""
    var lastname: String = ""
    var mobilePhoneNumber: String = ""

    var street: String = ""
    var city: String = ""
    var zipCode: String = ""
    var country: String = ""

    /**
     * Both notification flags start true, so fromDictionary keeps them enabled when the dictionary
     * lacks the key, whereas every other Boolean starts false.
     */
    var isNotificationsEnabled: Boolean = true
    var isMarketingNotificationsEnabled: Boolean = true

    /**
     * Builds a fresh NSDictionary on each call. Nullable fields are written only when set, except
     * userAccountBalance and distributionSystemOperatorId, whose possibly null value is handed to
     * put directly. Boolean keys reuse the property names, for example isDirectDebitEnabled is
     * stored under "isDirectDebitEnabled" rather than a shortened key.
     */
    fun toDictionary(): NSDictionary? {
        val dictionary: NSDictionary = NSDictionary()

        // Inside run, this is the unwrapped Int, so NSNumber always receives a non-null value.
        userId?.run { dictionary.put(
            "userId",
            NSNumber(this)
        )
        }
        dictionary.put(
            "username",
            NSString(username)
        )
        title?.run { dictionary.put(
            "title",
            NSString(this)
        )
        }
        dictionary.put(
            "firstname",
            NSString(firstname)
        )
        dictionary.put(
            "lastname",
            NSString(lastname)
        )
        dictionary.put(
            "emailAddress",
            NSString(emailAddress)
        )
        dictionary.put(
            "mobilePhoneNumber",
            NSString(mobilePhoneNumber)
        )
        companyName?.run { dictionary.put(
            "companyName",
            NSString(this)
        )
        }
        homePhoneNumber?.run { dictionary.put(
            "homePhoneNumber",
            NSString(this)
        )
        }
        workPhoneNumber?.run { dictionary.put(
            "workPhoneNumber",
            NSString(this)
        )
        }
        dictionary.put(
            "street",
            NSString(street)
        )
        dictionary.put(
            "city",
            NSString(city)
        )
        dictionary.put(
            "zipCode",
            NSString(zipCode)
        )
        state?.run { dictionary.put(
            "state",
            NSString(this)
        )
        }
        dictionary.put(
            "country",
            NSString(country)
        )
        // Stored as a double NSNumber when present, and read back by fromDictionary with
        // doubleValue.
        dictionary.put(
            "userAccountBalance",
            userAccountBalance?.run {
                NSNumber(this)
                }
        )
        userAccountCurrency?.run { dictionary.put(
            "userAccountCurrency",
            NSString(this)
        )
        }
        dictionary.put(
            "displayUserAccountBalance",
            NSNumber(displayUserAccountBalance)
        )
        dictionary.put(
            "isDirectDebitEnabled",
            NSNumber(isDirectDebitEnabled)
        )
        dictionary.put(
            "isNotificationsEnabled",
            NSNumber(isNotificationsEnabled)
        )
        dictionary.put(
            "isMarketingNotificationsEnabled",
            NSNumber(isMarketingNotificationsEnabled)
        )
        // Inside run the receiver is userRight, so toMap is called on the UserInfo, while
        // dictionary still refers to the enclosing local.
        userRight?.run { dictionary.put(
            "userRight",
            toMap()
        )
        }
        dictionary.put(
            "distributionSystemOperatorId",
            distributionSystemOperatorId?.run {
                NSNumber(this)
            }
        )
        dictionary.put(
            "mustChangePassword",
            NSNumber(mustChangePassword)
        )

        return dictionary
    }

    companion object {
        /**
         * The JvmStatic annotation lets Java callers invoke User.fromDictionary directly instead
         * of going through Companion. The method starts from a default User and copies only the
         * keys that are present; absent keys keep the defaults. For example, a dictionary holding
         * just username "x" gives username "x", an empty firstname, a null userId,
         * displayUserAccountBalance false and isNotificationsEnabled true. It never returns null
         * despite the nullable return type. A value stored with a different plist type than its
         * cast expects throws ClassCastException.
         */
        @JvmStatic
        fun fromDictionary(dictionary: NSDictionary): User? {
            val user: User = User()
            // Each key is looked up twice, once for the presence check and once for the read, so a
            // present key overwrites the constructor default.
            if (dictionary.objectForKey("userId") != null) {
                user.userId =
                    (dictionary.objectForKey("userId") as NSNumber).intValue()
            }
            if (dictionary.objectForKey("username") != null) {
                user.username =
                    (dictionary.objectForKey("username") as NSString).toString()
            }
            if (dictionary.objectForKey("title") != null) {
                user.title =
                    (dictionary.objectForKey("title") as NSString).toString()
            }
            if (dictionary.objectForKey("firstname") != null) {
                user.firstname =
                    (dictionary.objectForKey("firstname") as NSString).toString()
            }
            if (dictionary.objectForKey("lastname") != null) {
                user.lastname =
                    (dictionary.objectForKey("lastname") as NSString).toString()
            }
            if (dictionary.objectForKey("emailAddress") != null) {
                user.emailAddress =
                    (dictionary.objectForKey("emailAddress") as NSString).toString()
            }
            if (dictionary.objectForKey("mobilePhoneNumber") != null) {
                user.mobilePhoneNumber =
                    (dictionary.objectForKey("mobilePhoneNumber") as NSString).toString()
            }
            if (dictionary.objectForKey("companyName") != null) {
                user.companyName =
                    (dictionary.objectForKey("companyName") as NSString).toString()
            }
            if (dictionary.objectForKey("homePhoneNumber") != null) {
                user.homePhoneNumber =
                    (dictionary.objectForKey("homePhoneNumber") as NSString).toString()
            }
            if (dictionary.objectForKey("workPhoneNumber") != null) {
                user.workPhoneNumber =
                    (dictionary.objectForKey("workPhoneNumber") as NSString).toString()
            }
            if (dictionary.objectForKey("street") != null) {
                user.street =
                    (dictionary.objectForKey("street") as NSString).toString()
            }
            if (dictionary.objectForKey("city") != null) {
                user.city =
                    (dictionary.objectForKey("city") as NSString).toString()
            }
            if (dictionary.objectForKey("zipCode") != null) {
                user.zipCode =
                    (dictionary.objectForKey("zipCode") as NSString).toString()
            }
            if (dictionary.objectForKey("state") != null) {
                user.state =
                    (dictionary.objectForKey("state") as NSString).toString()
            }
            if (dictionary.objectForKey("country") != null) {
                user.country =
                    (dictionary.objectForKey("country") as NSString).toString()
            }
            // doubleValue also converts an integer NSNumber, so a balance stored as 5 comes back
            // as 5.0.
            if (dictionary.objectForKey("userAccountBalance") != null) {
                user.userAccountBalance =
                    (dictionary.objectForKey("userAccountBalance") as NSNumber).doubleValue()
            }
            if (dictionary.objectForKey("userAccountCurrency") != null) {
                user.userAccountCurrency =
                    (dictionary.objectForKey("userAccountCurrency") as NSString).toString()
            }
            if (dictionary.objectForKey("displayUserAccountBalance") != null) {
                user.displayUserAccountBalance =
                    (dictionary.objectForKey("displayUserAccountBalance") as NSNumber).boolValue()
            }
            if (dictionary.objectForKey("isDirectDebitEnabled") != null) {
                user.isDirectDebitEnabled =
                    (dictionary.objectForKey("isDirectDebitEnabled") as NSNumber).boolValue()
            }
            // Only an explicit false in the dictionary turns notifications off, because a missing
            // key leaves the true default in place.
            if (dictionary.objectForKey("isNotificationsEnabled") != null) {
                user.isNotificationsEnabled =
                    (dictionary.objectForKey("isNotificationsEnabled") as NSNumber).boolValue()
            }
            if (dictionary.objectForKey("isMarketingNotificationsEnabled") != null) {
                user.isMarketingNotificationsEnabled =
                    (dictionary.objectForKey("isMarketingNotificationsEnabled") as NSNumber).boolValue()
            }
            // The nested dictionary is handed to UserInfo.fromMap, the counterpart of the toMap
            // call in toDictionary; a non-dictionary value under this key fails the cast.
            if (dictionary.objectForKey("userRight") != null) {
                user.userRight =
                    UserInfo.fromMap(dictionary.objectForKey("userRight") as NSDictionary)
            }
            if (dictionary.objectForKey("distributionSystemOperatorId") != null) {
                user.distributionSystemOperatorId =
                    (dictionary.objectForKey("distributionSystemOperatorId") as NSNumber).intValue()
            }
            // When the key is missing, mustChangePassword stays false, so a dictionary without it
            // never forces a password change.
            if (dictionary.objectForKey("mustChangePassword") != null) {
                user.mustChangePassword =
                    (dictionary.objectForKey("mustChangePassword") as NSNumber).boolValue()
            }
            return user
        }
    }
}
