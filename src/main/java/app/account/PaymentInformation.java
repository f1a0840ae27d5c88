/*
 * Holds the card data and verification amount for a payment as a mutable value, with equality,
 * hash and text forms over all five fields. The no-argument constructor passes mask 31, which sets
 * all five low bits, so every field takes its default. The verification amount comes from the
 * settings repository's current result, the currency comes from its result summary, and the card
 * number and expiry fields become null. The amount and currency have no setters, so they keep the
 * values they were built with.
 */
package app.account;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.account2.AppConfig;
import app.config.SettingsRepository;
import app.ui.station.PriceExtensionsKt;

public final class PaymentInformation {

	private Double cardVerificationAmount;
	private String currency;
	private String cardNumber;
	private String cardExpirationMonth;
	private String cardExpirationYear;

	public PaymentInformation() {
		this(null, null, null, null, null, 31, null);
	}

	public PaymentInformation(Double cardVerificationAmount, String currency, String cardNumber, String cardExpirationMonth, String cardExpirationYear) {
		this.cardVerificationAmount = cardVerificationAmount;
		this.currency = currency;
		this.cardNumber = cardNumber;
		this.cardExpirationMonth = cardExpirationMonth;
		this.cardExpirationYear = cardExpirationYear;
	}

	// each set bit in mask replaces the matching argument with its default
	public PaymentInformation(Double cardVerificationAmount, String currency, String cardNumber, String cardExpirationMonth, 
			String cardExpirationYear, int mask, DefaultConstructorMarker marker) {        
		// With bit 1 set and no config in the repository, the amount stays null rather than being
		// derived.
		if ((mask & 1) != 0) {
			AppConfig config = SettingsRepository.getInstance().getResult();
			if (config == null) {
				cardVerificationAmount = null;
			} else {
				cardVerificationAmount = PriceExtensionsKt.getAmount(config);
			}
		}
		// Bit 2 reads the currency from the repository summary with no null check, so a null
		// summary passes straight through.
		if ((mask & 2) != 0) {
			currency = SettingsRepository.getInstance().getResultSummary();
		}

		this.cardVerificationAmount = cardVerificationAmount;
		this.currency = currency;
		this.cardNumber = ((mask & 4) != 0) ? null : cardNumber;
		this.cardExpirationMonth = (mask & 8) != 0 ? null : cardExpirationMonth;
		this.cardExpirationYear = (mask & 16) != 0 ? (null) : cardExpirationYear;
	}

	public String getCardExpirationMonth() {
		return cardExpirationMonth;
	}

	public String getCardExpirationYear() {
		return cardExpirationYear;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public Double getCardVerificationAmount() {
		return cardVerificationAmount;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCardExpirationMonth(String cardExpirationMonth) {
		this.cardExpirationMonth = cardExpirationMonth;
	}

	public void setCardExpirationYear(String cardExpirationYear) {
		this.cardExpirationYear = cardExpirationYear;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	/**
	 * The same object is equal at once. Otherwise fields are compared in declaration order, and
	 * the first mismatch returns false.
	 */
	public boolean equals(Object other) {
		if (this != other) {
			if (!(other instanceof PaymentInformation)) {
				return false;
			}
			PaymentInformation information = (PaymentInformation)other;
			if (!areEqual(cardVerificationAmount, information.cardVerificationAmount)) {
				return false;
			}
			if (!areEqual(currency, information.currency)) {
				return false;
			}
			if (!areEqual(cardNumber, information.cardNumber)) {
				return false;
			}
			if (!areEqual(cardExpirationMonth, information.cardExpirationMonth)) {
				return false;
			}
			if (!areEqual(cardExpirationYear, information.cardExpirationYear)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Folds each field's hash, 0 for null, with multiplier 31, and every field compared in equals
	 * feeds in. Example: with only currency set to hash h, afterCurrency is h, afterNumber is 31h,
	 * afterMonth is 961h, and the result is 961h.
	 */
	public int hashCode() {
		int fieldHash;
		int afterCurrency;
		int afterNumber;
		int afterMonth;
		Double amount = cardVerificationAmount;
		if (amount != null) {
			fieldHash = amount.hashCode();
		} else {
			fieldHash = 0;
		}
		afterCurrency = 31 * fieldHash + (currency != null ? currency.hashCode() : 0);
		String value = cardNumber;
		if (value != null) {
			fieldHash = value.hashCode();
		} else {
			fieldHash = 0;
		}
		afterNumber = 31 * (afterCurrency + fieldHash);
		value = cardExpirationMonth;
		if (value != null) {
			fieldHash = value.hashCode();
		} else {
			fieldHash = 0;
		}
		afterMonth = 31 * (fieldHash + (afterNumber));
		value = cardExpirationYear;
		if (value != null) {
			fieldHash = value.hashCode();
		} else {
			fieldHash = 0;
		}
		return afterMonth + fieldHash;
	}

	public String toString() {
		return (new StringBuilder()).append("PaymentInformation(cardVerificationAmount=").append(cardVerificationAmount).append(", currency=").append(currency).append(", cardNumber=").append(cardNumber).append(", cardExpirationMonth=").append(cardExpirationMonth).append(", cardExpirationYear=").append(cardExpirationYear).append(")").toString();
	}

	/**
	 * Two nulls match, and a null never matches a non-null. Otherwise the first value's equals
	 * decides.
	 */
	private static boolean areEqual(Object first, Object second) {
		if (first == null ? second != null : !(first.equals(second))) {
			return false;
		} else {
			return true;
		}
	}
}
