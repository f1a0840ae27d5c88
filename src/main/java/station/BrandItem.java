package station;

import app.account2.Brand;
import listview.ListItem;

/**
 * A brand row of the branding settings, labelled with the brand's name.
 */
public class BrandItem implements ListItem {
    private final Brand brand;

    public BrandItem(Brand brand) {
        this.brand = brand;
    }

    public Brand getBrand() {
        return brand;
    }

    public String getLabel() {
        return brand.getName();
    }
}
