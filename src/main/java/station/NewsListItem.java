package station;

import app.account2.DisplayItem;

import listview.ListItem;

/**
 * One news entry in the news list.
 */
public class NewsListItem implements ListItem {

    private final DisplayItem displayItem;

    public NewsListItem(DisplayItem displayItem) {
        this.displayItem = displayItem;
    }

    public DisplayItem getDisplayItem() {
        return displayItem;
    }
}
