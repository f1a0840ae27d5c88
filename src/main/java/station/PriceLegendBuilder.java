package station;

import java.util.ArrayList;
import java.util.List;

import app.account2.ChargeLogEntry;
import app.account2.ChargingStation;
import app.account2.PriceOption;
import app.charging.model.EnumRegistry;
import app.payment.PaymentMethod;

/**
 * Turns model lists into list rows, in their order.
 */
public final class PriceLegendBuilder {
    private PriceLegendBuilder() {
    }

    public static List<StationListItem> toListItems(List<ChargingStation> stations) {
        List<StationListItem> items = new ArrayList<>();
        if (stations != null) for (ChargingStation station : stations) items.add(new StationListItem(station));
        return items;
    }

    public static List<PriceLegendItem> buildLegend(List<PriceOption> options) {
        List<PriceLegendItem> items = new ArrayList<>();
        for (PriceOption option : options) items.add(new PriceLegendItem(option));
        return items;
    }

    public static List<ChargeLogItem> buildItems(List<ChargeLogEntry> entries) {
        List<ChargeLogItem> items = new ArrayList<>();
        for (ChargeLogEntry entry : entries) items.add(new ChargeLogItem(entry));
        return items;
    }

    public static List<PaymentMethodItem> toPaymentMethodItems(List<PaymentMethod> methods) {
        List<PaymentMethodItem> items = new ArrayList<>();
        for (PaymentMethod method : methods) items.add(new PaymentMethodItem(method));
        return items;
    }

    public static List<Plug> toPlugItems(List<EnumRegistry.PlugType> plugTypes) {
        List<Plug> items = new ArrayList<>();
        for (EnumRegistry.PlugType plugType : plugTypes) items.add(new Plug(plugType));
        return items;
    }
}
