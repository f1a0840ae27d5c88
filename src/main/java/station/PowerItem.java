package station;

import listview.ListItem;

/**
 * A minimum-power step (kW) of the settings.
 */
public class PowerItem implements ListItem {
    private final double power;

    public PowerItem(double power) {
        this.power = power;
    }

    public double getPower() {
        return power;
    }
}
