/*
 * Converts a Brand to and from a property-list NSDictionary. toDictionary and fromDictionary use
 * the same keys, with isDefault and isEnabled stored under "default" and "enabled", so a
 * dictionary written by one reads back through the other. The nested theme goes through
 * Theme.toMap and Theme.fromMap.
 */
package app.account2

import java.io.Serializable
import com.dd.plist.NSDictionary
import com.dd.plist.NSNumber
import com.dd.plist.NSString

class Brand : Serializable {
    var id: Int = 0
    var operatorId: Int = 0
    var name: String? = null
    var theme: Theme? = null
    var logoUrl: String? = null
    var isDefault: Boolean = false
    var isEnabled: Boolean = false

    /**
     * Always writes id, operatorId, default and enabled. It adds name and logoUrl only when they
     * are non-null, so fromDictionary then leaves them null.
     */
    fun toDictionary(): NSDictionary? {
        val dictionary: NSDictionary = NSDictionary()
        dictionary.put(
            "id",
            NSNumber(id)
        )
        dictionary.put(
            "operatorId",
            NSNumber(operatorId)
        )
        name?.run { dictionary.put(
            "name",
            NSString(this)
        )
        }
        // Unlike name and logoUrl, theme does not skip its key: the possibly null result is passed
        // straight to put.
        dictionary.put(
            "theme",
            theme?.run {
                toMap()
                }
        )
        logoUrl?.run { dictionary.put(
            "logoUrl",
            NSString(this)
        )
        }
        dictionary.put(
            "default",
            NSNumber(isDefault)
        )
        dictionary.put(
            "enabled",
            NSNumber(isEnabled)
        )

        return dictionary
    }

    companion object {
        /**
         * Never returns null. A null or empty dictionary yields a Brand with id 0, operatorId 0
         * and both flags false. Each present value must have the plist type cast below, otherwise
         * the cast throws ClassCastException.
         */
        fun fromDictionary(dictionary: NSDictionary?): Brand? {
            val brand: Brand = Brand()
            // The non-null check on the safe call smart-casts dictionary to non-null for the reads
            // inside each branch.
            if (dictionary?.objectForKey("id") != null) {
                brand.id =
                    (dictionary.objectForKey("id") as NSNumber).intValue()
            }
            if (dictionary?.objectForKey("operatorId") != null) {
                brand.operatorId =
                    (dictionary.objectForKey("operatorId") as NSNumber).intValue()
            }
            if (dictionary?.objectForKey("name") != null) {
                brand.name =
                    (dictionary.objectForKey("name") as NSString).toString()
            }
            if (dictionary?.objectForKey("theme") != null) {
                brand.theme =
                    Theme.fromMap(dictionary.objectForKey("theme") as NSDictionary)
            }
            if (dictionary?.objectForKey("logoUrl") != null) {
                brand.logoUrl =
                    (dictionary.objectForKey("logoUrl") as NSString).toString()
            }
            if (dictionary?.objectForKey("default") != null) {
                brand.isDefault =
                    (dictionary.objectForKey("default") as NSNumber).boolValue()
            } else {
                brand.isDefault = false
            }
            if (dictionary?.objectForKey("enabled") != null) {
                brand.isEnabled =
                    (dictionary.objectForKey("enabled") as NSNumber).boolValue()
            } else {
                brand.isEnabled = false
            }
            return brand
        }
    }
}
