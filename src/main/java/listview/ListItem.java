package listview;

/**
 * One row of a {@link ListAdapter}. A row that shows a single line returns it as its title; other
 * rows carry their own data and keep the null title.
 */
public interface ListItem {
    default String getTitle() {
        return null;
    }
}
