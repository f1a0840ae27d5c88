/*
 * Pairs one StackFragment with the tag it was added under; both are fixed at construction because
 * there are no setters.
 */
package app.navigation;

public class StackEntry {
    private StackFragment fragment;
    private String tag;

    public StackEntry(StackFragment fragment, String tag) {
        this.fragment = fragment;
        this.tag = tag;
    }

    public StackFragment getFragment() {
        return fragment;
    }

    public String getTag() {
        return tag;
    }
}
