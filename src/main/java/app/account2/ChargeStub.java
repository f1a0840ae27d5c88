package app.account2;

import java.io.Serializable;

import com.dd.plist.NSDictionary;

/**
 * Holds no state. fromMap ignores its argument and toMap returns a new empty NSDictionary.
 */
public class ChargeStub implements Serializable {

    public static ChargeStub fromMap(NSDictionary hm) {
        ChargeStub s = new ChargeStub();

        return s;
    }

    public NSDictionary toMap() {
        NSDictionary hm = new NSDictionary();

        return hm;
    }


}
