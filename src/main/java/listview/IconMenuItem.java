/*
 * Holds a title that can be changed after construction, which ListAdapter rows show through
 * getTitle, and an icon resource id fixed by the constructor.
 */
package listview;

/**
 * Menu row with a title and an icon resource.
 */
public class IconMenuItem implements ListItem {
    private String title;
    private final int iconRes;

    public IconMenuItem(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIconRes() {
        return iconRes;
    }
}
