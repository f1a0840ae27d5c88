/*
 * Four event flags, each constructed with its own bit: 1, 2, 4 and 8.
 */
package constants;

public enum EventFlags {
    SYVIFEN(1<<0),
    EMOTI(1<<1),
    VALT(1<<2),
    EV_NISKO(1<<3),
    ;

    EventFlags(int value) {
    }
}
