/*
 * Maps the integer codes of card and payment brands to enum constants and to their drawable
 * resource ids. Each constant keeps its code in a final field. The Companion's fromCode turns a
 * received code back into a constant, and getIconRes picks the icon for a constant, so a code
 * reaches an icon through fromCode and then getIconRes.
 */
package app.payment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import ch.syvifen.syvifen.R;

public enum CardBrand {
	UNKNOWN(0),
	VISA(1),
	MASTERCARD(2),
	APPLE_PAY(3),
	PAYPAL(4),
	TWINT(5),
	AMERICAN_EXPRESS(6),
	ISRA_CARD(7),
	MAESTRO(8),
	POSTFINANCE(9);

    /**
     * Single shared Companion, built through the public constructor with a null marker; that
     * constructor only delegates to the private one.
     */
    public static final Companion Companion = new Companion(null);
    private final int code;

    public final int getCode() {
        return this.code;
    }

    CardBrand(int code) {
        this.code = code;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * Compares the code with each constant's getCode in turn, so a code changed in the
         * constant list is picked up here, but a newly added constant needs its own branch. Code 0
         * and any unmatched value, such as 10 or -1, give UNKNOWN; for example 6 gives
         * AMERICAN_EXPRESS.
         */
        public final CardBrand fromCode(int code) {
            CardBrand res;
            if (code == CardBrand.VISA.getCode()) {
                res = CardBrand.VISA;
            } else if (code == CardBrand.MASTERCARD.getCode()) {
                res = CardBrand.MASTERCARD;
            } else if (code == CardBrand.APPLE_PAY.getCode()) {
                res = CardBrand.APPLE_PAY;
            } else if (code == CardBrand.PAYPAL.getCode()) {
                res = CardBrand.PAYPAL;
            } else if (code == CardBrand.TWINT.getCode()) {
                res = CardBrand.TWINT;
            } else if (code == CardBrand.AMERICAN_EXPRESS.getCode()) {
                res = CardBrand.AMERICAN_EXPRESS;
            } else if (code == CardBrand.ISRA_CARD.getCode()) {
                res = CardBrand.ISRA_CARD;
            } else if (code == CardBrand.MAESTRO.getCode()) {
                res = CardBrand.MAESTRO;
            } else if (code == CardBrand.POSTFINANCE.getCode()) {
                res = CardBrand.POSTFINANCE;
            } else {
            	res = CardBrand.UNKNOWN;
            }
            return res;
        }

        /**
         * Rejects null with an exception, then returns the brand's drawable id. UNKNOWN falls to
         * the default and yields 0, Android's value for no resource, so callers must check for 0
         * before loading it.
         */
        public final int getIconRes(CardBrand value) {
            Intrinsics.checkNotNullParameter(value, "value");
            int res;
            switch (value) {
                case VISA:
                    res = R.drawable.payment_visa;
                    break;
                case MASTERCARD:
                    res = R.drawable.payment_mastercard;
                    break;
                case APPLE_PAY:
                    res = R.drawable.payment_applepay;
                    break;
                case PAYPAL:
                    res = R.drawable.payment_paypal;
                    break;
                case TWINT:
                    res = R.drawable.payment_twint;
                    break;
                case AMERICAN_EXPRESS:
                    res = R.drawable.payment_americanexpress;
                    break;
                case ISRA_CARD:
                    res = R.drawable.payment_isracard;
                    break;
                case MAESTRO:
                    res = R.drawable.payment_maestro;
                    break;
                case POSTFINANCE:
                    res = R.drawable.payment_postfinance;
                    break;
                default:
                    res = 0;
                    break;
            }
            return res;
        }
    }
}
