/*
 * Extension getters on AppConfig that read the credit amounts, currency symbol and card
 * verification amount from its currency config. Each returns null when the config has no currency
 * config, so callers must handle null even for the amount.
 */
package app.ui.station;

import java.util.List;

import app.account2.AppConfig;
import app.account2.CurrencyConfig;

import kotlin.jvm.internal.Intrinsics;

public final class PriceExtensionsKt {
    public static final List<Double> getValues(AppConfig $this$values) {
        Intrinsics.checkNotNullParameter($this$values, "<this>");
        CurrencyConfig currencyConfig = $this$values.getCurrencyConfig();
        return currencyConfig == null ? null : currencyConfig.getCreditAmounts();
    }

    public static final String getUnit(AppConfig $this$unit) {
        Intrinsics.checkNotNullParameter($this$unit, "<this>");
        CurrencyConfig currencyConfig = $this$unit.getCurrencyConfig();
        return currencyConfig == null ? null : currencyConfig.getCurrencySymbol();
    }

    public static final Double getAmount(AppConfig $this$amount) {
        Intrinsics.checkNotNullParameter($this$amount, "<this>");
        CurrencyConfig currencyConfig = $this$amount.getCurrencyConfig();
        // The verification amount is boxed to a Double so the missing-config case can return null.
        return currencyConfig == null ? null : Double.valueOf(currencyConfig.getCreditCardVerificationAmount());
    }
}
