package station;

import android.graphics.drawable.Drawable;

import listview.ListItem;

/**
 * Menu row whose icon is a drawable that can carry a badge.
 */
public class BadgedMenuItem implements ListItem {
    private final String title;
    private Drawable icon;

    public BadgedMenuItem(String title, Drawable icon) {
        this.title = title;
        this.icon = icon;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setDrawable(Drawable icon) {
        this.icon = icon;
    }
}
