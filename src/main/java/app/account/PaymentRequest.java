/*
 * Carries a pay-as-you-go flag and optional payment parameters as a mutable value, with equality,
 * hash and text forms over both fields. The no-argument constructor passes mask 3, setting both
 * low bits, so it yields false and null.
 */
package app.account;

import kotlin.jvm.internal.DefaultConstructorMarker;

import payment.PaymentParameters;

public final class PaymentRequest {
	
	private boolean payAsYouGo;
	private PaymentParameters paymentParameters;

	public PaymentRequest() {
		this(false, (PaymentParameters)null, 3, (DefaultConstructorMarker)null);
	}

	public PaymentRequest(boolean payAsYouGo, PaymentParameters paymentParameters) {
		this.payAsYouGo = payAsYouGo;
		this.paymentParameters = paymentParameters;
	}
	
	/**
	 * Bit 1 forces the flag to false and bit 2 forces the parameters to null. The marker argument
	 * is not read.
	 */
	public PaymentRequest(boolean payAsYouGo, PaymentParameters paymentParameters, int mask, DefaultConstructorMarker marker) {
		this(((mask & 1) != 0) ? false : payAsYouGo, ((mask & 2) != 0) ? ((PaymentParameters) (null)) : paymentParameters);
	}

	public boolean getPayAsYouGo() {
		return payAsYouGo;
	}

	public PaymentParameters getPaymentParameters() {
		return paymentParameters;
	}

	public void setPayAsYouGo(boolean payAsYouGo) {
		this.payAsYouGo = payAsYouGo;
	}

	public void setPaymentParameters(PaymentParameters paymentParameters) {
		this.paymentParameters = paymentParameters;
	}

	public boolean equals(Object other) {
		if (this != other) {
			if (!(other instanceof PaymentRequest)) {
				return false;
			}
			PaymentRequest request = (PaymentRequest)other;
			if (payAsYouGo != request.payAsYouGo) {
				return false;
			}
			if (!areEqual(paymentParameters, request.paymentParameters)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The flag counts as 1 or 0 and is multiplied by 31, then the parameters hash, or 0 for null,
	 * is added. Example: true with null parameters gives 31.
	 */
	public int hashCode() {
		int result;
		int value;
		value = ((byte) (payAsYouGo ? 1 : 0));
		if (value == 0) {
			result = value;
		} else {
			result = value;
		}
		result *= 31;
		PaymentParameters parameters = paymentParameters;
		if (parameters != null) {
			value = parameters.hashCode();
		} else {
			value = 0;
		}
		return result + value;
	}

	public String toString() {
		return (new StringBuilder()).append("PaymentRequest(payAsYouGo=").append(payAsYouGo).append(", paymentParameters=").append(paymentParameters).append(")").toString();
	}

	/**
	 * Nulls match only each other; otherwise the first value's equals decides.
	 */
	private static boolean areEqual(Object first, Object second) {
		if (first == null ? second != null : !(first.equals(second))) {
			return false;
		} else {
			return true;
		}
	}
}
