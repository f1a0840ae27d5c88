/*
 * Holds one past charge read from a property-list dictionary: fromMap builds a fresh instance and
 * copies each key that is present through its setter, and the getters hand the values back for
 * display. A key that is absent leaves the Java default, null for strings and 0 for numbers, so a
 * caller cannot tell a missing price from a price of 0.
 */
package app.account2;

import java.io.Serializable;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSString;

public class ChargeLogEntry implements Serializable {

    protected String chargingStationId;
    /**
     * Read with doubleValue from an NSNumber, so the plist may hold it as an integer or a real; 0
     * when the key is missing.
     */
    protected double currentPrice;
    protected String currentPriceCurrency;
    /**
     * Kept as the raw string from the plist; nothing here parses or checks it.
     */
    protected String date;
    protected String description;
    protected int duration;
    protected double energyConsumption;

    /**
     * Each present value is cast to the plist type expected for its key, so a key holding another
     * type throws ClassCastException and no instance is returned. A null hm throws
     * NullPointerException on the first lookup.
     */
    public static ChargeLogEntry fromMap(NSDictionary hm) {
        ChargeLogEntry s = new ChargeLogEntry();

        if (hm.objectForKey("date") != null)
            s.setDate(((NSString) hm.objectForKey("date")).toString());

        if (hm.objectForKey("description") != null)
            s.setDescription(((NSString) hm.objectForKey("description")).toString());

        if (hm.objectForKey("chargingStationId") != null)
            s.setChargingStationId(((NSString) hm.objectForKey("chargingStationId")).toString());

        if (hm.objectForKey("currentPrice") != null)
            s.setCurrentPrice(((NSNumber) hm.objectForKey("currentPrice")).doubleValue());

        if (hm.objectForKey("currentPriceCurrency") != null)
            s.setCurrentPriceCurrency(((NSString) hm.objectForKey("currentPriceCurrency")).toString());

        if (hm.objectForKey("duration") != null)
            s.setDuration(((NSNumber) hm.objectForKey("duration")).intValue());

        if (hm.objectForKey("energyConsumption") != null)
            s.setEnergyConsumption(((NSNumber) hm.objectForKey("energyConsumption")).doubleValue());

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
