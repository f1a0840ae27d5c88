package app.formatting;

import app.account2.AppConfig;
import app.ui.station.PriceExtensionsKt;

/**
 * The short text shown before an amount of the operator's configuration: its currency symbol.
 */
public final class AppConfigFormatter {
    private AppConfigFormatter() {
    }

    /**
     * The currency symbol, or an empty text when the configuration has no currency settings.
     */
    public static String summarize(AppConfig config) {
        String unit = PriceExtensionsKt.getUnit(config);
        return unit == null ? "" : unit;
    }
}
