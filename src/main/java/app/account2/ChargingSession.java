/*
 * Builds a charging session from a property-list dictionary in one pass of fromMap. Fifteen keys
 * are looked up, but only seven reach fields; the other eight go to setters that discard them. The
 * object therefore exposes only station, plug, the two durations, the end date and the nested
 * current price, which Tariff.fromMap parses.
 */
package app.account2;

import java.io.Serializable;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSString;

public class ChargingSession implements Serializable {

    protected String chargingStationId;
    /**
     * Stays null when currentPrice is absent, while the numeric fields fall back to 0.
     */
    protected Tariff currentPrice;
    protected int duration;
    /**
     * Read from its own key; neither duration nor effectiveDuration is derived from the other
     * here.
     */
    protected int effectiveDuration;
    protected String endDate;
    /**
     * An int here, read from an NSNumber, while CurrentChargeStatus reads its plugId key as a
     * string.
     */
    protected int plugId;
    protected int plugTypeId;

    /**
     * Lookups run in a fixed order and each present value is cast before its setter runs,
     * including values whose setter discards them. A wrong type under any of the fifteen keys
     * throws ClassCastException and aborts the parse; keys absent from hm leave the Java defaults.
     */
    public static ChargingSession fromMap(NSDictionary hm) {
        ChargingSession s = new ChargingSession();

        if (hm.objectForKey("chargingStationReservationId") != null)
            s.setReservationId(((NSNumber) hm.objectForKey("chargingStationReservationId")).intValue());

        if (hm.objectForKey("startDate") != null)
            s.setStartDate(((NSString) hm.objectForKey("startDate")).toString());

        if (hm.objectForKey("endDate") != null)
            s.setEndDate(((NSString) hm.objectForKey("endDate")).toString());

        if (hm.objectForKey("startDateUtc") != null)
            s.setStartDateUtc(((NSString) hm.objectForKey("startDateUtc")).toString());

        if (hm.objectForKey("endDateUtc") != null)
            s.setEndDateUtc(((NSString) hm.objectForKey("endDateUtc")).toString());

        if (hm.objectForKey("plugId") != null)
            s.setPlugId(((NSNumber) hm.objectForKey("plugId")).intValue());

        if (hm.objectForKey("plugTypeId") != null)
            s.setPlugTypeId(((NSNumber) hm.objectForKey("plugTypeId")).intValue());

        if (hm.objectForKey("userId") != null)
            s.setUserId(((NSNumber) hm.objectForKey("userId")).intValue());

        if (hm.objectForKey("statusId") != null)
            s.setStatusId(((NSNumber) hm.objectForKey("statusId")).intValue());

        if (hm.objectForKey("chargingStationId") != null)
            s.setChargingStationId(((NSString) hm.objectForKey("chargingStationId")).toString());

        if (hm.objectForKey("duration") != null)
            s.setDuration(((NSNumber) hm.objectForKey("duration")).intValue());

        if (hm.objectForKey("effectiveDuration") != null)
            s.setEffectiveDuration(((NSNumber) hm.objectForKey("effectiveDuration")).intValue());

        // Read as an integer with intValue, not as a boolean.
        if (hm.objectForKey("canBeExtended") != null)
            s.setCanBeExtended(((NSNumber) hm.objectForKey("canBeExtended")).intValue());

        if (hm.objectForKey("maxTotalDuration") != null)
            s.setMaxTotalDuration(((NSNumber) hm.objectForKey("maxTotalDuration")).intValue());

        // The nested value must be an NSDictionary; how its contents are read is up to
        // Tariff.fromMap.
        if (hm.objectForKey("currentPrice") != null)
            s.setCurrentPrice(Tariff.fromMap((NSDictionary) hm.objectForKey("currentPrice")));

        return s;
    }

    public String getChargingStationId() {
        return chargingStationId;
    }

    public Tariff getCurrentPrice() {
        return currentPrice;
    }

    public int getDuration() {
        return duration;
    }

    public int getEffectiveDuration() {
        return effectiveDuration;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getPlugId() {
        return plugId;
    }

    public int getPlugTypeId() {
        return plugTypeId;
    }

    // Not stored
    public void setCanBeExtended(int canBeExtended) {
    }

    public void setChargingStationId(String chargingStationId) {
        this.chargingStationId = chargingStationId;
    }

    // Not stored
    public void setReservationId(int reservationId) {
    }

    public void setCurrentPrice(Tariff currentPrice) {
        this.currentPrice = currentPrice;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEffectiveDuration(int effectiveDuration) {
        this.effectiveDuration = effectiveDuration;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    // Not stored
    public void setEndDateUtc(String endDateUtc) {
    }

    // Not stored
    public void setMaxTotalDuration(int maxTotalDuration) {
    }

    public void setPlugId(int plugId) {
        this.plugId = plugId;
    }

    public void setPlugTypeId(int plugTypeId) {
        this.plugTypeId = plugTypeId;
    }

    // Not stored
    public void setStartDate(String startDate) {
    }

    // Not stored
    public void setStartDateUtc(String startDateUtc) {
    }

    // Not stored
    public void setStatusId(int statusId) {
    }

    // Not stored
    public void setUserId(int userId) {
    }


}
