/*
 * Snapshot of the charge in progress, built by fromMap from a property-list dictionary and read
 * through getters; ChargesFragment passes such an instance to its CurrentChargeView. Each key that
 * is present overwrites the Java default of its field, and absent keys leave 0, false or null. The
 * fields are public as well as having setters, so a snapshot can be changed either way after
 * parsing.
 */
package app.account2;

import java.io.Serializable;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSString;

public class CurrentChargeStatus implements Serializable {

    public boolean canChargeBeStopped;
    /**
     * A display string, read separately from the numeric currentPrice; nothing here keeps the two
     * in step.
     */
    public String currentBillingPrice;
    public double currentPrice;
    public String currentPriceCurrency;
    public int duration;
    /**
     * Filled from the plist key isEndOfChargeNotificationActivated; the field drops the is prefix.
     */
    public boolean endOfChargeNotificationActivated;
    public double energyConsumption;
    public String primaryMessage;
    public String secondaryMessage;
    /**
     * A string here, read from an NSString, whereas ChargingSession stores plugId as an int; an
     * integer plist value under this key makes the cast throw.
     */
    public String plugId;
    public int plugTypeId;
    /**
     * instantPower and instantPowerMax come from separate keys; nothing here checks how they
     * relate.
     */
    public double instantPower;
    public double instantPowerMax;
    /**
     * Filled from the plist key isRoaming.
     */
    public boolean roaming;

    /**
     * Boolean keys are read with NSNumber.boolValue, so the plist must carry them as NSNumber
     * values; a string there throws ClassCastException. Lookups run in a fixed order and the first
     * failing cast aborts the whole parse.
     */
    public static CurrentChargeStatus fromMap(NSDictionary hm) {
        CurrentChargeStatus s = new CurrentChargeStatus();

        if (hm.objectForKey("instantPower") != null)
            s.setInstantPower(((NSNumber) hm.objectForKey("instantPower")).doubleValue());

        if (hm.objectForKey("instantPowerMax") != null)
            s.setInstantPowerMax(((NSNumber) hm.objectForKey("instantPowerMax")).doubleValue());

        if (hm.objectForKey("currentPrice") != null)
            s.setCurrentPrice(((NSNumber) hm.objectForKey("currentPrice")).doubleValue());

        if (hm.objectForKey("currentPriceCurrency") != null)
            s.setCurrentPriceCurrency(((NSString) hm.objectForKey("currentPriceCurrency")).toString());

        if (hm.objectForKey("duration") != null)
            s.setDuration(((NSNumber) hm.objectForKey("duration")).intValue());

        if (hm.objectForKey("energyConsumption") != null)
            s.setEnergyConsumption(((NSNumber) hm.objectForKey("energyConsumption")).doubleValue());

        if (hm.objectForKey("primaryMessage") != null)
            s.setPrimaryMessage(((NSString) hm.objectForKey("primaryMessage")).toString());

        if (hm.objectForKey("secondaryMessage") != null)
            s.setSecondaryMessage(((NSString) hm.objectForKey("secondaryMessage")).toString());

        if (hm.objectForKey("isEndOfChargeNotificationActivated") != null)
            s.setEndOfChargeNotificationActivated(((NSNumber) hm.objectForKey("isEndOfChargeNotificationActivated")).boolValue());

        if (hm.objectForKey("plugId") != null)
            s.setPlugId(((NSString) hm.objectForKey("plugId")).toString());

        if (hm.objectForKey("plugTypeId") != null)
            s.setPlugTypeId(((NSNumber) hm.objectForKey("plugTypeId")).intValue());

        if (hm.objectForKey("canChargeBeStopped") != null)
            s.setCanChargeBeStopped(((NSNumber) hm.objectForKey("canChargeBeStopped")).boolValue());

        if (hm.objectForKey("isRoaming") != null)
            s.setRoaming(((NSNumber) hm.objectForKey("isRoaming")).boolValue());

        if (hm.objectForKey("currentBillingPrice") != null)
            s.setCurrentBillingPrice(((NSString) hm.objectForKey("currentBillingPrice")).toString());

        return s;
    }

    public String getCurrentBillingPrice() {
        return currentBillingPrice;
    }

    public double getCurrentPrice() {
        return currentPrice;
    }

    public String getCurrentPriceCurrency() {
        return currentPriceCurrency;
    }

    public int getDuration() {
        return duration;
    }

    public double getEnergyConsumption() {
        return energyConsumption;
    }

    public double getInstantPower() {
        return instantPower;
    }

    public double getInstantPowerMax() {
        return instantPowerMax;
    }

    public String getPlugId() {
        return plugId;
    }

    public int getPlugTypeId() {
        return plugTypeId;
    }

    public String getPrimaryMessage() {
        return primaryMessage;
    }

    public String getSecondaryMessage() {
        return secondaryMessage;
    }

    /**
     * Named without the is or get prefix, unlike the other boolean getters.
     */
    public boolean canChargeBeStopped() {
        return canChargeBeStopped;
    }

    public boolean isEndOfChargeNotificationActivated() {
        return endOfChargeNotificationActivated;
    }

    public boolean isRoaming() {
        return roaming;
    }

    public void setCanChargeBeStopped(boolean canChargeBeStopped) {
        this.canChargeBeStopped = canChargeBeStopped;
    }

    public void setCurrentBillingPrice(String currentBillingPrice) {
        this.currentBillingPrice = currentBillingPrice;
    }

    public void setCurrentPrice(double currentPrice) {
        this.currentPrice = currentPrice;
    }

    public void setCurrentPriceCurrency(String currentPriceCurrency) {
        this.currentPriceCurrency = currentPriceCurrency;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEndOfChargeNotificationActivated(boolean endOfChargeNotificationActivated) {
        this.endOfChargeNotificationActivated = endOfChargeNotificationActivated;
    }

    public void setEnergyConsumption(double energyConsumption) {
        this.energyConsumption = energyConsumption;
    }

    public void setInstantPower(double instantPower) {
        this.instantPower = instantPower;
    }

    public void setInstantPowerMax(double instantPowerMax) {
        this.instantPowerMax = instantPowerMax;
    }

    public void setPlugId(String plugId) {
        this.plugId = plugId;
    }

    public void setPlugTypeId(int plugTypeId) {
        this.plugTypeId = plugTypeId;
    }

    public void setPrimaryMessage(String primaryMessage) {
        this.primaryMessage = primaryMessage;
    }

    public void setRoaming(boolean roaming) {
        this.roaming = roaming;
    }

    public void setSecondaryMessage(String secondaryMessage) {
        this.secondaryMessage = secondaryMessage;
    }
}
