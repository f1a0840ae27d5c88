package station;

import app.account2.PriceOption;
import listview.ListItem;

/**
 * One colour and its price in the legend of the price grid.
 */
public class PriceLegendItem implements ListItem {
    private final PriceOption option;

    public PriceLegendItem(PriceOption option) {
        this.option = option;
    }

    public PriceOption getOption() {
        return option;
    }
}
