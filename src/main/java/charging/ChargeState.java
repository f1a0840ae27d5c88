/*
 * Names six charge states, each declared with an int code from 0 to 5.
 */
package charging;

public enum ChargeState {
    NoCharge(0),
    ChargeShouldStart(1),
    ChargeStarting(2),
    Charging(3),
    ChargeStartFailed(4),
    ChargeCancelling(5);

    ChargeState(int value) {
    }
}
