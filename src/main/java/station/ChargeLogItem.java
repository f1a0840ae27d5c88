package station;

import app.account2.ChargeLogEntry;
import listview.ListItem;

/**
 * One past charge in the charge history.
 */
public class ChargeLogItem implements ListItem {
    private final ChargeLogEntry entry;

    public ChargeLogItem(ChargeLogEntry entry) {
        this.entry = entry;
    }

    public ChargeLogEntry getEntry() {
        return entry;
    }
}
