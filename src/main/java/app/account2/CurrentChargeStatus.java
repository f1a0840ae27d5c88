package app.account2;

import java.io.Serializable;

import r5.g_2;
import r5.h_2;
import r5.k_2;

/**
 * The live state of the running charge, handed to CurrentChargeView.updateView. Every field keeps
 * its Java default when its key is absent.
 */
public class CurrentChargeStatus implements Serializable {

    /**
     * An absent canChargeBeStopped reads as false.
     */
    public boolean canChargeBeStopped;
    /**
     * Kept as a string, separate from the numeric currentPrice, and never derived from it.
     */
    public String currentBillingPrice;
    public double currentPrice;
    public String currentPriceCurrency;
    public int duration;
    public boolean endOfChargeNotificationActivated;
    public double energyConsumption;
    public String primaryMessage;
    public String secondaryMessage;
    /**
     * A string here, while ChargingSession keeps plugId as an int.
     */
    public String plugId;
    public int plugTypeId;
    public double instantPower;
    public double instantPowerMax;
    public boolean roaming;

    public static CurrentChargeStatus fromMap(g_2 hm) {
        CurrentChargeStatus s = new CurrentChargeStatus();

        if (hm.q("instantPower") != null)
            s.setInstantPower(((h_2) hm.q("instantPower")).q());

        if (hm.q("instantPowerMax") != null)
            s.setInstantPowerMax(((h_2) hm.q("instantPowerMax")).q());

        if (hm.q("currentPrice") != null)
            s.setCurrentPrice(((h_2) hm.q("currentPrice")).q());

        if (hm.q("currentPriceCurrency") != null)
            s.setCurrentPriceCurrency(((k_2) hm.q("currentPriceCurrency")).toString());

        if (hm.q("duration") != null)
            s.setDuration(((h_2) hm.q("duration")).r());

        if (hm.q("energyConsumption") != null)
            s.setEnergyConsumption(((h_2) hm.q("energyConsumption")).q());

        if (hm.q("primaryMessage") != null)
            s.setPrimaryMessage(((k_2) hm.q("primaryMessage")).toString());

        if (hm.q("secondaryMessage") != null)
            s.setSecondaryMessage(((k_2) hm.q("secondaryMessage")).toString());

        // The server key carries an "is" prefix that the field drops. Renaming the field does not
        // change the key.
        if (hm.q("isEndOfChargeNotificationActivated") != null)
            s.setEndOfChargeNotificationActivated(((h_2) hm.q("isEndOfChargeNotificationActivated")).o());

        if (hm.q("plugId") != null)
            s.setPlugId(((k_2) hm.q("plugId")).toString());

        if (hm.q("plugTypeId") != null)
            s.setPlugTypeId(((h_2) hm.q("plugTypeId")).r());

        if (hm.q("canChargeBeStopped") != null)
            s.setCanChargeBeStopped(((h_2) hm.q("canChargeBeStopped")).o());

        // The key is "isRoaming" while the field is roaming. A missing key means not roaming.
        if (hm.q("isRoaming") != null)
            s.setRoaming(((h_2) hm.q("isRoaming")).o());

        if (hm.q("currentBillingPrice") != null)
            s.setCurrentBillingPrice(((k_2) hm.q("currentBillingPrice")).toString());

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
