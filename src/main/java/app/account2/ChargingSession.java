package app.account2;

import java.io.Serializable;

import r5.g_2;
import r5.h_2;
import r5.k_2;

/**
 * Keeps seven of the parsed fields. Missing keys leave ints at 0 and references at null.
 */
public class ChargingSession implements Serializable {

    protected String chargingStationId;
    protected Tariff currentPrice;
    protected int duration;
    protected int effectiveDuration;
    protected String endDate;
    protected int plugId;
    protected int plugTypeId;

    public static ChargingSession fromMap(g_2 hm) {
        ChargingSession s = new ChargingSession();

        // Every value is cast before its setter runs. A key present with an unexpected type throws
        // ClassCastException, even when the setter keeps nothing.
        if (hm.q("chargingStationReservationId") != null)
            s.setReservationId(((h_2) hm.q("chargingStationReservationId")).r());

        if (hm.q("startDate") != null)
            s.setStartDate(((k_2) hm.q("startDate")).toString());

        if (hm.q("endDate") != null)
            s.setEndDate(((k_2) hm.q("endDate")).toString());

        if (hm.q("startDateUtc") != null)
            s.setStartDateUtc(((k_2) hm.q("startDateUtc")).toString());

        if (hm.q("endDateUtc") != null)
            s.setEndDateUtc(((k_2) hm.q("endDateUtc")).toString());

        // plugId is read here as an int, while CurrentChargeStatus reads it as a string. The two
        // values are not interchangeable.
        if (hm.q("plugId") != null)
            s.setPlugId(((h_2) hm.q("plugId")).r());

        if (hm.q("plugTypeId") != null)
            s.setPlugTypeId(((h_2) hm.q("plugTypeId")).r());

        if (hm.q("userId") != null)
            s.setUserId(((h_2) hm.q("userId")).r());

        if (hm.q("statusId") != null)
            s.setStatusId(((h_2) hm.q("statusId")).r());

        if (hm.q("chargingStationId") != null)
            s.setChargingStationId(((k_2) hm.q("chargingStationId")).toString());

        if (hm.q("duration") != null)
            s.setDuration(((h_2) hm.q("duration")).r());

        if (hm.q("effectiveDuration") != null)
            s.setEffectiveDuration(((h_2) hm.q("effectiveDuration")).r());

        if (hm.q("canBeExtended") != null)
            s.setCanBeExtended(((h_2) hm.q("canBeExtended")).r());

        if (hm.q("maxTotalDuration") != null)
            s.setMaxTotalDuration(((h_2) hm.q("maxTotalDuration")).r());

        // The nested price goes through Tariff.fromMap. Without the key, getCurrentPrice returns
        // null.
        if (hm.q("currentPrice") != null)
            s.setCurrentPrice(Tariff.fromMap((g_2) hm.q("currentPrice")));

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
