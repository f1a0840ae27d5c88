package app.account2;

import java.io.Serializable;

import r5.g_2;
import r5.h_2;
import r5.k_2;

/**
 * Only maxDuration, penality and price are kept. Absent tariffs stay null and an absent
 * maxDuration stays 0.
 */
public class ChargePricing implements Serializable {

    protected int maxDuration;
    protected Tariff penality;
    protected Tariff price;

    public static ChargePricing fromMap(g_2 hm) {
        ChargePricing s = new ChargePricing();

        if (hm.q("maxDuration") != null)
            s.setMaxDuration(((h_2) hm.q("maxDuration")).r());

        if (hm.q("priceTypesId") != null)
            s.setPriceTypesId(((h_2) hm.q("priceTypesId")).r());

        if (hm.q("isFree") != null)
            s.setFree(((h_2) hm.q("isFree")).o());

        // The field, setter and key all use the spelling "penality". Renaming only one side stops
        // the value from being read.
        if (hm.q("penality") != null)
            s.setPenality(Tariff.fromMap((g_2) hm.q("penality")));

        if (hm.q("price") != null)
            s.setPrice(Tariff.fromMap((g_2) hm.q("price")));

        if (hm.q("currency") != null)
            s.setCurrency(((k_2) hm.q("currency")).toString());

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
