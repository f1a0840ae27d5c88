package chargestate;

/**
 * Charge state of a BLE station, byte 10 of its status frame (0x02).
 */
public enum ChargeState {
    Free(0),
    Charging(1),
    ChargeCompleted(2);

    public final int code;

    ChargeState(int code) {
        this.code = code;
    }
}
