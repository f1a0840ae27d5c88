package listview;

/**
 * Placeholder row shown while an adapter is loading.
 */
public class SkeletonItem implements ListItem {
}
