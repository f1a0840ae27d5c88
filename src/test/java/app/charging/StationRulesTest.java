/*
 * Plain JUnit tests of the rules behind the station screens, run on model objects built by hand
 * instead of server data. Plugs are grouped by id, and stations get marker drawables by network
 * and status. Tariffs are reduced per power step and price, and a pricing's options feed both the
 * legend and the coloured quarter-hour grid. The helpers at the end fill in only the fields these
 * rules read.
 */
package app.charging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Color;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import app.account2.ChargingStation;
import app.account2.Connector;
import app.account2.DaySchedule;
import app.account2.HourSchedule;
import app.account2.PriceComponent;
import app.account2.PriceOption;
import app.account2.Pricing;
import app.account2.Tariff;
import app.charging.model.EnumRegistry;
import app.payment.FeeType;
import app.payment.PaymentMethod;
import app.ui.station.PriceListKt;
import ch.syvifen.syvifen.R;
import station.PriceCell;
import station.PriceLegendBuilder;
import station.PriceLegendItem;

/** The rules the station screens rest on: plug groups, marker icons, power-step prices, price legends. */
public class StationRulesTest {

    @Test
    public void plugsSharingAnIdFormOneGroupInFirstSeenOrder() {
        // The ids are 7, 9 and 7, so the two plugs with id 7 share a group.
        List<PlugGroup> groups = PlugGrouper.groupByKey(Arrays.asList(plug("7", "A"), plug("9", "B"), plug("7", "C")));

        assertEquals(2, groups.size());
        // The group takes the name of its first plug, A, and keeps C as its second item.
        assertEquals("A", groups.get(0).getName());
        assertEquals(2, groups.get(0).getItems().size());
        assertEquals("C", groups.get(0).getItems().get(1).getName());
        // Groups follow the order in which ids were first seen: 7 before 9.
        assertEquals("B", groups.get(1).getName());
    }

    @Test
    public void markerIconFollowsZoneNetworkAndStatus() {
        // Station ZO-1 gets the blue area marker even though its network is roaming and it has no
        // vacancy.
        assertEquals(R.drawable.ic_marker_area_blue, MarkerIcons.markerIcon(station("ZO-1", EnumRegistry.ChargingNetwork.ROAMING, EnumRegistry.StationStatus.NO_VACANCY)));
        // A partially free station is green and a faulty one is red, each in its network's marker.
        assertEquals(R.drawable.ic_marker_roaming_green, MarkerIcons.markerIcon(station("CH-1", EnumRegistry.ChargingNetwork.ROAMING, EnumRegistry.StationStatus.PARTIALLY_FREE)));
        assertEquals(R.drawable.ic_marker_emoti_red, MarkerIcons.markerIcon(station("CH-2", EnumRegistry.ChargingNetwork.EMOTI, EnumRegistry.StationStatus.FAULT)));
        // networks without markers of their own get the default one
        assertEquals(R.drawable.ic_marker_syvifen_green, MarkerIcons.markerIcon(station("CH-3", EnumRegistry.ChargingNetwork.DEFAULT, EnumRegistry.StationStatus.FREE)));
    }

    @Test
    public void cheapestPerPowerStepKeepsOneTariffPerPrice() {
        // Steps 1 and 2 cost 0.30, and steps 3 and 4 cost 0.50.
        Tariff low1 = tariff(1, "0.30"), low2 = tariff(2, "0.30"), high3 = tariff(3, "0.50"), high4 = tariff(4, "0.50");
        Tariff otherMethod = tariff(5, "0.10");
        // The cheapest tariff is paid by SMS, so it must be left out when RFID is asked for.
        otherMethod.paymentMethodTypeId = PaymentMethod.SMS.getCode();

        // The tariffs are passed in mixed order, not sorted by step or price.
        List<Tariff> kept = PriceListKt.cheapestPerPowerStep(Arrays.asList(high3, low2, otherMethod, low1, high4), PaymentMethod.RFID);

        // One tariff is kept per price, step 1 for 0.30 and step 4 for 0.50, in that order, and
        // the SMS tariff is dropped.
        assertEquals(Arrays.asList(low1, high4), kept);
    }

    @Test
    public void priceLegendAndGridShareTheOptionsColours() {
        Pricing pricing = new Pricing();
        pricing.getPrices().add(option(1, "#2E7D32", "0.45 CHF/kWh"));
        pricing.getPrices().add(option(2, "#1565C0", "0.36 CHF/kWh"));
        HourSchedule hour = new HourSchedule();
        // The hour's four quarters point at options 1, 1, 2 and 3; no option has id 3.
        hour.getQuarters().addAll(Arrays.asList(1, 1, 2, 3));
        DaySchedule day = new DaySchedule();
        day.getHours().add(hour);
        pricing.getDays().add(day);

        List<PriceLegendItem> legend = PriceLegendBuilder.buildLegend(pricing.getPrices());
        // Reads the quarter colours for day 0, hour 0 of the pricing.
        int[] quarters = new PriceCell(pricing, 0, 0).getQuarterColors();

        assertEquals(2, legend.size());
        // The legend holds the very option objects, in the order of the prices.
        assertSame(pricing.getPrices().get(1), legend.get(1).getOption());
        assertEquals(Color.parseColor("#2E7D32"), quarters[1]);
        assertEquals(Color.parseColor("#1565C0"), quarters[2]);
        // Quarter 3 points at a missing option and is left transparent.
        assertEquals(Color.TRANSPARENT, quarters[3]);
    }

    private static Connector plug(String id, String name) {
        Connector c = new Connector();
        c.setId(id);
        c.setName(name);
        return c;
    }

    private static ChargingStation station(String id, EnumRegistry.ChargingNetwork network, EnumRegistry.StationStatus status) {
        ChargingStation s = new ChargingStation();
        s.setId(id);
        // The network's code is stored as the map marker type.
        s.setMapMarkerTypeId(network.code);
        s.setStatusId(status.code);
        return s;
    }

    private static Tariff tariff(int powerRate, String price) {
        Tariff t = new Tariff();
        // Each test tariff is per power range and paid by RFID unless a test changes it
        // afterwards.
        t.priceTypeId = FeeType.PER_POWER_RANGE.getCode();
        t.paymentMethodTypeId = PaymentMethod.RFID.getCode();
        t.powerRateTypeId = powerRate;
        t.mainPriceComponent = new PriceComponent();
        t.mainPriceComponent.setPrice(price);
        return t;
    }

    private static PriceOption option(int id, String color, String price) {
        PriceOption o = new PriceOption();
        o.setId(id);
        o.setColor(color);
        o.setPrice(price);
        return o;
    }
}
