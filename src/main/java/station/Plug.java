package station;

import app.charging.model.EnumRegistry;
import listview.ListItem;

/**
 * A plug type row of the plug-types settings.
 */
public class Plug implements ListItem {
    private final EnumRegistry.PlugType plugType;

    public Plug(EnumRegistry.PlugType plugType) {
        this.plugType = plugType;
    }

    public EnumRegistry.PlugType getPlugType() {
        return plugType;
    }
}
