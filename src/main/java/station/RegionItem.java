package station;

import app.account2.RegionInfo;
import listview.ListItem;

/**
 * A region row of the news filter, labelled with the region's name.
 */
public class RegionItem implements ListItem {
    private final RegionInfo region;

    public RegionItem(RegionInfo region) {
        this.region = region;
    }

    public RegionInfo getRegion() {
        return region;
    }

    public String getLabel() {
        return region.getName();
    }
}
