/*
 * Prepares per-power-range tariffs for display. cheapestPerPowerStep filters a station's tariffs
 * to the given payment method, groups them by parsed price and keeps one per price in ascending
 * price order; getPriceSuffix then labels an entry of such a list with a power-range bound,
 * treating the last entry differently from the rest. Price strings are parsed with the device's
 * default locale.
 */
package app.ui.station;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.comparisons.ComparisonsKt;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

import app.account2.Tariff;
import app.payment.FeeType;
import app.payment.PaymentMethod;
import app.payment.PowerRange;

import kotlin.jvm.internal.Intrinsics;

public final class PriceListKt {
    /**
     * Keeps one power-range tariff per distinct price: the one with the highest power rate for the
     * highest price, the one with the lowest power rate for every other price.
     */
    public static final List<Tariff> cheapestPerPowerStep(List<? extends Tariff> $this$cheapestPerPowerStep, PaymentMethod chargingStationPaymentMethod) {
        try {
            Intrinsics.checkNotNullParameter($this$cheapestPerPowerStep, "<this>");
            Intrinsics.checkNotNullParameter(chargingStationPaymentMethod, "chargingStationPaymentMethod");
            // Parsing follows the device locale, so the same price string can yield different
            // numbers on differently configured devices, and an unparseable string raises
            // ParseException.
            NumberFormat numberFormatter = NumberFormat.getInstance(Locale.getDefault());
            Map tariffsByPrice = new HashMap<>();
            List<Tariff> powerRangeTariffs = new ArrayList<>();
            for (Tariff tariff : $this$cheapestPerPowerStep) {
                if (tariff.priceTypeId == FeeType.PER_POWER_RANGE.getCode() && tariff.paymentMethodTypeId == chargingStationPaymentMethod.getCode()) {
                    powerRangeTariffs.add(tariff);
                }
            }

            Collection<Double> prices = new ArrayList<>();
            for (Tariff tariff : powerRangeTariffs) {
                Number parsed = numberFormatter.parse(tariff.mainPriceComponent.price);
                Double price = parsed == null ? null : parsed.doubleValue();
                if (price != null) {
                    prices.add(price);
                }
            }

            // Each distinct price becomes a map key; the map is sorted later, so the order here
            // does not matter.
            Iterator priceIterator = CollectionsKt.distinct(CollectionsKt.toList(prices)).iterator();
            while (priceIterator.hasNext()) {
                double price = ((Number) priceIterator.next()).doubleValue();
                Collection<Tariff> samePrice = new ArrayList<>();
                for (Tariff tariff : powerRangeTariffs) {
                    Number parsed = numberFormatter.parse(tariff.mainPriceComponent.price);
                    // Each string is parsed again and compared as a boxed Double, so a tariff
                    // joins the group whose key equals its own price.
                    if (Intrinsics.areEqual(parsed == null ? null : Double.valueOf(parsed.doubleValue()), price)) {
                        samePrice.add(tariff);
                    }
                }
                tariffsByPrice.put(price, samePrice);
            }

            // Keys sort ascending, so lastKey is the highest price; with no matching tariffs the
            // map is empty, the loop never runs and lastKey is never called on it.
            SortedMap sortedByPrice = MapsKt.toSortedMap(tariffsByPrice);
            ArrayList<Tariff> result = new ArrayList<>();
            for (Map.Entry entry : (Set<Map.Entry>) sortedByPrice.entrySet()) {
                // Example: price 0.30 with power rates 1 and 2 and price 0.40 with rates 3 and 4
                // give the rate-1 tariff for 0.30 and the rate-4 tariff for 0.40, in that order.
                boolean isHighestPrice = Intrinsics.areEqual((Double) entry.getKey(), (Double) sortedByPrice.lastKey());
                Iterable candidates = (Iterable) entry.getValue();
                Tariff tariff;
                if (isHighestPrice) {
                    tariff = (Tariff) CollectionsKt.maxWithOrNull(candidates, new Comparator() {
                        @Override
                        public final int compare(Object a, Object b) {
                            return ComparisonsKt.compareValues(((Tariff) a).powerRateTypeId, ((Tariff) b).powerRateTypeId);
                        }
                    });
                    if (tariff == null) {
                        continue;
                    }
                } else {
                    tariff = (Tariff) CollectionsKt.minWithOrNull(candidates, new Comparator() {
                        @Override
                        public final int compare(Object a, Object b) {
                            return ComparisonsKt.compareValues(((Tariff) a).powerRateTypeId, ((Tariff) b).powerRateTypeId);
                        }
                    });
                    if (tariff == null) {
                        continue;
                    }
                }

                result.add(tariff);
            }
            return result;
        } catch (Throwable thrown) {
            // ParseException and any other throwable leave unchanged, without being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns an empty string unless the list holds price and has at least two entries; then the
     * last entry gets its range's lower-bound label and every other entry its upper-bound label,
     * so in [A, B, C] A and B get upper bounds and C the lower.
     */
    public static final String getPriceSuffix(List<? extends Tariff> $this$priceSuffix, Tariff price) {
        Intrinsics.checkNotNullParameter($this$priceSuffix, "<this>");
        Intrinsics.checkNotNullParameter(price, "price");
        return $this$priceSuffix.contains(price) && $this$priceSuffix.size() > 1 ? (!Intrinsics.areEqual(price, CollectionsKt.last($this$priceSuffix)) ? PowerRange.Companion.getUpperBoundLabel(PowerRange.Companion.fromCode(price.powerRateTypeId)) : PowerRange.Companion.getLowerBoundLabel(PowerRange.Companion.fromCode(price.powerRateTypeId))) : "";
    }

    // Rethrows checked exceptions (such as ParseException) without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as is; the RuntimeException
        // return type only lets callers write throw.
        throw (T) thrown;
    }
}
