package app.account2;

import java.io.Serializable;

import r5.g_2;

/**
 * Holds no state. fromMap ignores its argument and toMap returns a new empty g_2.
 */
public class ChargeStub implements Serializable {

    public static ChargeStub fromMap(g_2 hm) {
        ChargeStub s = new ChargeStub();

        return s;
    }

    public g_2 toMap() {
        g_2 hm = new g_2();

        return hm;
    }


}
