package app.account2;

import java.io.Serializable;

import r5.g_2;
import r5.k_2;

/**
 * Both fields stay null when their key is absent. No check is made on the format of countryCode.
 */
public class Country implements Serializable {

    protected String countryCode;
    protected String name;

    public static Country fromMap(g_2 hm) {
        Country s = new Country();

        if (hm.q("countryCode") != null)
            s.setCountryCode(((k_2) hm.q("countryCode")).toString());

        if (hm.q("name") != null)
            s.setName(((k_2) hm.q("name")).toString());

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
