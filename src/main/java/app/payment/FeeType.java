/*
 * Maps the integer fee-type codes 0 to 9 to enum constants and back. Each constant stores its
 * code, and the Companion's fromCode resolves a code to a constant by comparing it against each
 * constant's getCode.
 */
package app.payment;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum FeeType {
	UNKNOWN(0),
	PER_KWH_FIXED_FEE(1),
	PER_MINUTE_FIXED_FEE(2),
	FLAT_FEE(3),
	FREE(4),
	PER_HOUR_FIXED_FEE(5),
	PER_KWH_AND_PER_MINUTE_FIXED_FEE(6),
	PER_KWH_AND_PER_HOUR_FIXED_FEE(7),
	PER_POWER_RANGE(8),
	ENERGY_INCLUDED_IN_PACKAGE(9);

    public static final Companion Companion = new Companion(null);
    private final int code;

    public final int getCode() {
        return this.code;
    }

    FeeType(int code) {
        this.code = code;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * Checks each known code in turn and returns at the first match. Code 0, which is
         * UNKNOWN's own code, and any value outside 1 to 9 fall through to UNKNOWN. For example 8
         * gives PER_POWER_RANGE, and fromCode(c.getCode()) returns c for every constant because
         * all codes differ.
         */
        public final FeeType fromCode(int code) {
            if (code == FeeType.PER_KWH_FIXED_FEE.getCode()) {
                return FeeType.PER_KWH_FIXED_FEE;
            }
            if (code == FeeType.PER_MINUTE_FIXED_FEE.getCode()) {
                return FeeType.PER_MINUTE_FIXED_FEE;
            }
            if (code == FeeType.FLAT_FEE.getCode()) {
                return FeeType.FLAT_FEE;
            }
            if (code == FeeType.FREE.getCode()) {
                return FeeType.FREE;
            }
            if (code == FeeType.PER_HOUR_FIXED_FEE.getCode()) {
                return FeeType.PER_HOUR_FIXED_FEE;
            }
            if (code == FeeType.PER_KWH_AND_PER_MINUTE_FIXED_FEE.getCode()) {
                return FeeType.PER_KWH_AND_PER_MINUTE_FIXED_FEE;
            }
            if (code == FeeType.PER_KWH_AND_PER_HOUR_FIXED_FEE.getCode()) {
                return FeeType.PER_KWH_AND_PER_HOUR_FIXED_FEE;
            }
            if (code == FeeType.PER_POWER_RANGE.getCode()) {
                return FeeType.PER_POWER_RANGE;
            }
            if (code == FeeType.ENERGY_INCLUDED_IN_PACKAGE.getCode()) {
                return FeeType.ENERGY_INCLUDED_IN_PACKAGE;
            }
            return FeeType.UNKNOWN;
        }
    }
}
