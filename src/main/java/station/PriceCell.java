package station;

import android.graphics.Color;

import java.util.List;

import app.account2.PriceOption;
import app.account2.Pricing;

/**
 * One cell of the price grid: an hour header, or one hour of one day whose quarters take the
 * colours of their price options (transparent for an id the legend doesn't hold).
 */
public class PriceCell {
    private final String header;
    private final int[] quarterColors;

    public PriceCell(String header) {
        this.header = header;
        this.quarterColors = null;
    }

    public PriceCell(Pricing pricing, int day, int hour) {
        this.header = null;
        List<Integer> quarters = pricing.getDays().get(day).getHours().get(hour).getQuarters();
        quarterColors = new int[quarters.size()];
        for (int q = 0; q < quarters.size(); q++) {
            for (PriceOption option : pricing.getPrices()) {
                if (option.getId() == quarters.get(q)) quarterColors[q] = Color.parseColor(option.getColor());
            }
        }
    }

    public String getHeader() {
        return header;
    }

    public int[] getQuarterColors() {
        return quarterColors;
    }
}
