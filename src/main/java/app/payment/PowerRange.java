/*
 * Describes charging power bands as enum constants with codes 1 to 11 in ascending order of their
 * kW limit, plus UNKNOWN at 0, and builds the text labels for them. fromCode resolves a received
 * code, and the two label methods give each band's upper and lower limit, so a band's range reads
 * as its lower label beside its upper label. Each non-empty label ends with a colon; an empty
 * string means there is no limit to show.
 */
package app.payment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum PowerRange {
	UNKNOWN(0),
	LESS_OR_EQUAL_3_7(1),
	LESS_OR_EQUAL_11(2),
	LESS_OR_EQUAL_22(3),
	LESS_OR_EQUAL_44(4),
	LESS_OR_EQUAL_66(5),
	LESS_OR_EQUAL_80(6),
	LESS_OR_EQUAL_100(7),
	LESS_OR_EQUAL_120(8),
	LESS_OR_EQUAL_140(9),
	LESS_OR_EQUAL_160(10),
	GREATER_THAN_160(11);

    public static final Companion Companion = new Companion(null);
    /**
     * Band number whose order follows increasing kW, so code n+1 is the band just above code n.
     */
    private final int code;

    public final int getCode() {
        return this.code;
    }

    PowerRange(int code) {
        this.code = code;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * Matches the code against each band in turn; 0 and any value outside 1 to 11 return
         * UNKNOWN. For example 3 gives LESS_OR_EQUAL_22.
         */
        public final PowerRange fromCode(int code) {
            if (code == PowerRange.LESS_OR_EQUAL_3_7.getCode()) {
                return PowerRange.LESS_OR_EQUAL_3_7;
            }
            if (code == PowerRange.LESS_OR_EQUAL_11.getCode()) {
                return PowerRange.LESS_OR_EQUAL_11;
            }
            if (code == PowerRange.LESS_OR_EQUAL_22.getCode()) {
                return PowerRange.LESS_OR_EQUAL_22;
            }
            if (code == PowerRange.LESS_OR_EQUAL_44.getCode()) {
                return PowerRange.LESS_OR_EQUAL_44;
            }
            if (code == PowerRange.LESS_OR_EQUAL_66.getCode()) {
                return PowerRange.LESS_OR_EQUAL_66;
            }
            if (code == PowerRange.LESS_OR_EQUAL_80.getCode()) {
                return PowerRange.LESS_OR_EQUAL_80;
            }
            if (code == PowerRange.LESS_OR_EQUAL_100.getCode()) {
                return PowerRange.LESS_OR_EQUAL_100;
            }
            if (code == PowerRange.LESS_OR_EQUAL_120.getCode()) {
                return PowerRange.LESS_OR_EQUAL_120;
            }
            if (code == PowerRange.LESS_OR_EQUAL_140.getCode()) {
                return PowerRange.LESS_OR_EQUAL_140;
            }
            if (code == PowerRange.LESS_OR_EQUAL_160.getCode()) {
                return PowerRange.LESS_OR_EQUAL_160;
            }
            if (code == PowerRange.GREATER_THAN_160.getCode()) {
                return PowerRange.GREATER_THAN_160;
            }
            return PowerRange.UNKNOWN;
        }

        /**
         * Returns the band's upper limit as "≤ N kW:". The top band has no upper limit, so it
         * returns its open lower limit "> 160 kW:" instead, and UNKNOWN returns an empty string.
         */
        public final String getUpperBoundLabel(PowerRange value) {
            Intrinsics.checkNotNullParameter(value, "value");
            String str;
            switch (value) {
                case LESS_OR_EQUAL_3_7:
                    str = "\u2264 3.7 kW:";
                    break;
                case LESS_OR_EQUAL_11:
                    str = "\u2264 11 kW:";
                    break;
                case LESS_OR_EQUAL_22:
                    str = "\u2264 22 kW:";
                    break;
                case LESS_OR_EQUAL_44:
                    str = "\u2264 44 kW:";
                    break;
                case LESS_OR_EQUAL_66:
                    str = "\u2264 66 kW:";
                    break;
                case LESS_OR_EQUAL_80:
                    str = "\u2264 80 kW:";
                    break;
                case LESS_OR_EQUAL_100:
                    str = "\u2264 100 kW:";
                    break;
                case LESS_OR_EQUAL_120:
                    str = "\u2264 120 kW:";
                    break;
                case LESS_OR_EQUAL_140:
                    str = "\u2264 140 kW:";
                    break;
                case LESS_OR_EQUAL_160:
                    str = "\u2264 160 kW:";
                    break;
                case GREATER_THAN_160:
                    str = "> 160 kW:";
                    break;
                default:
                    str = "";
                    break;
            }
            return str;
        }

        /**
         * Returns the previous band's upper limit as "> N kW:", so each band's lower bound meets
         * the band below it. LESS_OR_EQUAL_22 gives "> 11 kW:" here and "≤ 22 kW:" from
         * getUpperBoundLabel, which together read 11 < p ≤ 22 kW. The lowest band and UNKNOWN
         * return an empty string, and GREATER_THAN_160 returns the same text from both methods.
         */
        public final String getLowerBoundLabel(PowerRange value) {
            Intrinsics.checkNotNullParameter(value, "value");
            switch (value) {
                case LESS_OR_EQUAL_3_7:
                    return "";
				case LESS_OR_EQUAL_11:
                    return "> 3.7 kW:";
                case LESS_OR_EQUAL_22:
                    return "> 11 kW:";
                case LESS_OR_EQUAL_44:
                    return "> 22 kW:";
                case LESS_OR_EQUAL_66:
                    return "> 44 kW:";
                case LESS_OR_EQUAL_80:
                    return "> 66 kW:";
                case LESS_OR_EQUAL_100:
                    return "> 80 kW:";
                case LESS_OR_EQUAL_120:
                    return "> 100 kW:";
                case LESS_OR_EQUAL_140:
                    return "> 120 kW:";
                case LESS_OR_EQUAL_160:
                    return "> 140 kW:";
                case GREATER_THAN_160:
                    return "> 160 kW:";
                default:
                    return "";
            }
        }
    }
}
