/*
 * Reads a pricing description from a property-list dictionary into a maximum duration and two
 * Tariff values, each built from its nested dictionary by Tariff.fromMap. Three other keys are
 * cast and passed to setters that keep nothing.
 */
package app.account2;

import java.io.Serializable;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSString;

public class ChargePricing implements Serializable {

    /**
     * Stays 0 when maxDuration is absent.
     */
    protected int maxDuration;
    protected Tariff penality;
    protected Tariff price;

    /**
     * Values for the discarded keys are still cast, so a wrong type under priceTypesId, isFree or
     * currency throws just as it would for a stored key. An absent penality or price leaves that
     * Tariff null.
     */
    public static ChargePricing fromMap(NSDictionary hm) {
        ChargePricing s = new ChargePricing();

        if (hm.objectForKey("maxDuration") != null)
            s.setMaxDuration(((NSNumber) hm.objectForKey("maxDuration")).intValue());

        if (hm.objectForKey("priceTypesId") != null)
            s.setPriceTypesId(((NSNumber) hm.objectForKey("priceTypesId")).intValue());

        if (hm.objectForKey("isFree") != null)
            s.setFree(((NSNumber) hm.objectForKey("isFree")).boolValue());

        if (hm.objectForKey("penality") != null)
            s.setPenality(Tariff.fromMap((NSDictionary) hm.objectForKey("penality")));

        if (hm.objectForKey("price") != null)
            s.setPrice(Tariff.fromMap((NSDictionary) hm.objectForKey("price")));

        if (hm.objectForKey("currency") != null)
            s.setCurrency(((NSString) hm.objectForKey("currency")).toString());

        return s;
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    public Tariff getPenality() {
        return penality;
    }

    public Tariff getPrice() {
        return price;
    }

    // Not stored
    public void setCurrency(String currency) {
    }

    // Not stored
    public void setFree(boolean free) {
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void setPenality(Tariff penality) {
        this.penality = penality;
    }

    public void setPrice(Tariff price) {
        this.price = price;
    }

    // Not stored
    public void setPriceTypesId(int priceTypesId) {
    }


}
