/*
 * Round-trips one flag through a property-list dictionary under the key isSuperuser; when the key
 * is absent, fromMap leaves false and toMap then writes an explicit false.
 */
package app.account2;

import java.io.Serializable;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;

public class UserInfo implements Serializable {
    public boolean superuser;

    public static UserInfo fromMap(NSDictionary hm) {
        UserInfo s = new UserInfo();

        if (hm.objectForKey("isSuperuser") != null)
            s.superuser = ((NSNumber) hm.objectForKey("isSuperuser")).boolValue();

        return s;
    }

    public NSDictionary toMap() {
        NSDictionary hm = new NSDictionary();
        hm.put("isSuperuser", new NSNumber(superuser));
        return hm;
    }


}
