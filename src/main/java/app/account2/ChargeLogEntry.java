package app.account2;

import java.io.Serializable;

import r5.g_2;
import r5.h_2;
import r5.k_2;

/**
 * One row of the previous charges list. ChargesFragment shows currentPrice with two decimals,
 * energyConsumption with one, and description as the station name.
 */
public class ChargeLogEntry implements Serializable {

    protected String chargingStationId;
    protected double currentPrice;
    protected String currentPriceCurrency;
    protected String date;
    protected String description;
    protected int duration;
    protected double energyConsumption;

    /**
     * Absent keys leave strings null and numbers 0. A row with no price therefore shows "0.00"
     * next to an empty currency.
     */
    public static ChargeLogEntry fromMap(g_2 hm) {
        ChargeLogEntry s = new ChargeLogEntry();

        // date stays a raw string and is parsed only when DateFormatUtils formats it.
        if (hm.q("date") != null)
            s.setDate(((k_2) hm.q("date")).toString());

        if (hm.q("description") != null)
            s.setDescription(((k_2) hm.q("description")).toString());

        if (hm.q("chargingStationId") != null)
            s.setChargingStationId(((k_2) hm.q("chargingStationId")).toString());

        if (hm.q("currentPrice") != null)
            s.setCurrentPrice(((h_2) hm.q("currentPrice")).q());

        if (hm.q("currentPriceCurrency") != null)
            s.setCurrentPriceCurrency(((k_2) hm.q("currentPriceCurrency")).toString());

        if (hm.q("duration") != null)
            s.setDuration(((h_2) hm.q("duration")).r());

        if (hm.q("energyConsumption") != null)
            s.setEnergyConsumption(((h_2) hm.q("energyConsumption")).q());

        return s;
    }

    public String getChargingStationId() {
        return chargingStationId;
    }

    public double getCurrentPrice() {
        return currentPrice;
    }

    public String getCurrentPriceCurrency() {
        return currentPriceCurrency;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public int getDuration() {
        return duration;
    }

    public double getEnergyConsumption() {
        return energyConsumption;
    }

    public void setChargingStationId(String chargingStationId) {
        this.chargingStationId = chargingStationId;
    }

    public void setCurrentPrice(double currentPrice) {
        this.currentPrice = currentPrice;
    }

    public void setCurrentPriceCurrency(String currentPriceCurrency) {
        this.currentPriceCurrency = currentPriceCurrency;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEnergyConsumption(double energyConsumption) {
        this.energyConsumption = energyConsumption;
    }
}
