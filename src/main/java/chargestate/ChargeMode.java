package chargestate;

/**
 * Mode 3 pilot state of a BLE station, byte 11 of its status frame (0x02): A no vehicle, B vehicle
 * connected, C/D charging.
 */
public enum ChargeMode {
    Mode3_A(0),
    Mode3_B_NoPWM(1),
    WaitEnabled(2),
    Mode3_CD(3),
    Mode3_CD_To_B(4);

    public final int code;

    ChargeMode(int code) {
        this.code = code;
    }
}
