package app.payment;

/**
 * How a checkout is paid; only PREPAID adds the prepaid amount to CheckoutSession's total.
 */
public enum PaymentType {
	UNKNOWN,
	PREPAID
}
