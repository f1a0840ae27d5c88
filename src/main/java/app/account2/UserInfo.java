package app.account2;

import java.io.Serializable;

import r5.g_2;
import r5.h_2;

public class UserInfo implements Serializable {
    public boolean superuser;

    /**
     * A missing isSuperuser leaves superuser false. toMap always writes the key, so a round trip
     * turns an absent value into false.
     */
    public static UserInfo fromMap(g_2 hm) {
        UserInfo s = new UserInfo();

        if (hm.q("isSuperuser") != null)
            s.superuser = ((h_2) hm.q("isSuperuser")).o();

        return s;
    }

    public g_2 toMap() {
        g_2 hm = new g_2();
        hm.put("isSuperuser", new h_2(superuser));
        return hm;
    }


}
