/*
 * Reads a country code and name from a property-list dictionary through fromMap; either field
 * stays null when its key is absent, and a non-string value under either key makes the cast throw.
 */
package app.account2;

import java.io.Serializable;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSString;

public class Country implements Serializable {

    /**
     * Stored as given; no format check is made on the code.
     */
    protected String countryCode;
    protected String name;

    public static Country fromMap(NSDictionary hm) {
        Country s = new Country();

        if (hm.objectForKey("countryCode") != null)
            s.setCountryCode(((NSString) hm.objectForKey("countryCode")).toString());

        if (hm.objectForKey("name") != null)
            s.setName(((NSString) hm.objectForKey("name")).toString());

        return s;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getName() {
        return name;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setName(String name) {
        this.name = name;
    }
}
