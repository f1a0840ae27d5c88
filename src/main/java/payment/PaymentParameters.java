/*
 * Immutable holder of the four URLs a payment flow uses: the starting page and the success,
 * failure and abort targets, with value equality over all four.
 */
package payment;

import kotlin.jvm.internal.Intrinsics;

public final class PaymentParameters {
    private final String paymentUrl;
    private final String successUrl;
    private final String failureUrl;
    private final String abortUrl;

    /**
     * Every field is assigned first and then checked; any null argument makes the constructor
     * throw IllegalArgumentException, so a built instance always holds four non-null strings.
     */
    public PaymentParameters(String paymentUrl, String successUrl, String failureUrl, String abortUrl) {
        this.paymentUrl = paymentUrl;
        this.successUrl = successUrl;
        this.failureUrl = failureUrl;
        this.abortUrl = abortUrl;
        if (paymentUrl == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        if (successUrl == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        if (failureUrl == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        if (abortUrl == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
    }

    public final String getAbortUrl() {
        return abortUrl;
    }

    public final String getFailureUrl() {
        return failureUrl;
    }

    public final String getPaymentUrl() {
        return paymentUrl;
    }

    public final String getSuccessUrl() {
        return successUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PaymentParameters)) return false;

        PaymentParameters that = (PaymentParameters) o;

        // Intrinsics.areEqual is the Kotlin runtime's null-safe equals, so each pair is compared
        // by String.equals.
        if (!Intrinsics.areEqual(paymentUrl, that.paymentUrl)) return false;
        if (!Intrinsics.areEqual(successUrl, that.successUrl)) return false;
        if (!Intrinsics.areEqual(failureUrl, that.failureUrl)) return false;
        if (!Intrinsics.areEqual(abortUrl, that.abortUrl)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the four string hashes as ((a*31+b)*31+c)*31+d with int overflow wrapping; with
        // hashes 1, 2, 3 and 4 it gives 1*29791+2*961+3*31+4 = 31810.
        return ((((((paymentUrl != null ? paymentUrl.hashCode() : 0) * 31
                + (successUrl != null ? successUrl.hashCode() : 0)) * 31
                + (failureUrl != null ? failureUrl.hashCode() : 0)) * 31
                + (abortUrl != null ? abortUrl.hashCode() : 0))));
    }

    @Override
    public String toString() {
        return "PaymentParameters(paymentUrl=" + paymentUrl +
                ", successUrl=" + successUrl +
                ", failureUrl=" + failureUrl +
                ", abortUrl=" + abortUrl +
                ")";
    }
}
