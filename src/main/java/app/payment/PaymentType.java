package app.payment;

/**
 * How a new account pays: not chosen yet, by prepaid credit, or by direct debit of a card.
 */
public enum PaymentType {
    UNKNOWN,
    PREPAID,
    DIRECT_DEBIT
}
