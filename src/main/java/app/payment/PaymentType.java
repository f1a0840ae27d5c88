package app.payment;

/**
 * How a checkout is paid; only PREPAID adds the prepaid amount to CheckoutSession's total.
 * DIRECT_DEBIT: a card is debited for each charge.
 */
public enum PaymentType {
	UNKNOWN,
	PREPAID,
	DIRECT_DEBIT
}
