/*
 * Maps integer payment-method codes to enum constants and to display resources. fromCode resolves
 * a code to a constant; for a constant, getIconRes gives a drawable id and getLabelRes a string
 * id, each 0 when none applies. The two lookups cover different sets: FREE_OF_USE has a label but
 * no icon, and UNKNOWN has neither.
 */
package app.payment;

import ch.syvifen.syvifen.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum PaymentMethod {
	UNKNOWN(0),
	FREE_OF_USE(1),
	RFID(2),
	SMS(3),
	CONTACTLESS(4),
	MOBILE_APP(5),
	SCAN_AND_CHARGE(6);

    public static final Companion Companion = new Companion(null);
    private final int code;

    public final int getCode() {
        return this.code;
    }

    PaymentMethod(int code) {
        this.code = code;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * Tests codes 1 to 6 in turn; 0 and any other value, for example 7, return UNKNOWN. A new
         * constant needs its own test here to be reachable. For example 4 gives CONTACTLESS.
         */
        public final PaymentMethod fromCode(int code) {
            if (code == PaymentMethod.FREE_OF_USE.getCode()) {
                return PaymentMethod.FREE_OF_USE;
            }
            if (code == PaymentMethod.RFID.getCode()) {
                return PaymentMethod.RFID;
            }
            if (code == PaymentMethod.SMS.getCode()) {
                return PaymentMethod.SMS;
            }
            if (code == PaymentMethod.CONTACTLESS.getCode()) {
                return PaymentMethod.CONTACTLESS;
            }
            if (code == PaymentMethod.MOBILE_APP.getCode()) {
                return PaymentMethod.MOBILE_APP;
            }
            if (code == PaymentMethod.SCAN_AND_CHARGE.getCode()) {
                return PaymentMethod.SCAN_AND_CHARGE;
            }
            return PaymentMethod.UNKNOWN;
        }

        /**
         * Rejects null, then picks the icon. FREE_OF_USE and UNKNOWN reach the default and yield
         * 0, which Android treats as no resource, so callers should check for it before loading.
         */
        public final int getIconRes(PaymentMethod value) {
            Intrinsics.checkNotNullParameter(value, "value");
            int res;
            switch (value) {
                case RFID:
                    res = R.drawable.payment_rfid;
                    break;
                case SMS:
                    res = R.drawable.payment_sms;
                    break;
                case CONTACTLESS:
                    res = R.drawable.payment_contactless;
                    break;
                case MOBILE_APP:
                    res = R.drawable.payment_mobile_app;
                    break;
                case SCAN_AND_CHARGE:
                    res = R.drawable.payment_method_scan_and_charge;
                    break;
                default:
                    res = 0;
                    break;
            }
            return res;
        }

        /**
         * Rejects null, then picks the label string. Only UNKNOWN yields 0 here, so a FREE_OF_USE
         * method can be shown with a text label even though its icon lookup returns 0.
         */
        public final int getLabelRes(PaymentMethod value) {
            Intrinsics.checkNotNullParameter(value, "value");

            final int res;
            switch (value) {
                case RFID:
                    res = R.string.SETTINGS__AUTHENTIFICATION_RFID;
                    break;
                case SMS:
                    res = R.string.SETTINGS__AUTHENTIFICATION_SMS;
                    break;
                case CONTACTLESS:
                    res = R.string.SETTINGS__AUTHENTIFICATION_CONTACTLESS;
                    break;
                case MOBILE_APP:
                    res = R.string.SETTINGS__AUTHENTIFICATION_MOBILE;
                    break;
                case SCAN_AND_CHARGE:
					res = R.string.SETTINGS__AUTH_SCAN_AND_CHARGE;
					break;
                case FREE_OF_USE:
                	res = R.string.PAYMENT__FREE;
                	break;
				default:
                    res = 0;
                    break;
            }
			return res;
        }
    }
}
