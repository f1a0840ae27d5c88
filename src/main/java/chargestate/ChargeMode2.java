package chargestate;

/**
 * Who controls a BLE station's charges, byte 10 of its control mode frame (0x01): anyone who
 * plugs in, or the app.
 */
public enum ChargeMode2 {
    Free(0),
    App(1);

    public final int code;

    ChargeMode2(int code) {
        this.code = code;
    }
}
