/*
 * Wraps a java.util.Stack of StackEntry tag and fragment pairs for FragmentNavigator, returning
 * null instead of throwing when the stack is empty. Tag lookups scan from the bottom, so with
 * duplicate tags the lowest entry wins.
 */
package app.navigation;

import java.util.EmptyStackException;
import java.util.Stack;

public class FragmentStack {
    private int limit;

    private Stack<StackEntry> entries;

    public FragmentStack(int limit) {
        this.entries = new Stack<>();
        this.limit = limit;
    }

    private StackEntry findEntry(String tag){
        for (StackEntry entry : entries) {
            if(entry.getTag().equals(tag)){
                return entry;
            }
        }
        return null;
    }

    /**
     * Appends with no check on duplicate tags; later tag lookups still find the earlier entry.
     */
    public void push(StackFragment f, String tag) {
        entries.add(new StackEntry(f, tag));
    }

    public boolean contains(String tag){
        for (StackEntry entry : entries) {
            if(entry.getTag().equals(tag)){
                return true;
            }
        }
        return false;
    }

    public int getLimit() {
        return limit;
    }

    /**
     * Returns the backing stack itself, so changes made through it alter this stack.
     */
    public Stack<StackEntry> getEntries() {
        return entries;
    }

    public StackFragment getFragment(String tag){
        for (StackEntry entry : entries) {
            if(entry.getTag().equals(tag)){
                return entry.getFragment();
            }
        }
        return null;
    }

    public StackEntry peek() {
        try {
            return entries.peek();
        }
        catch (EmptyStackException e) {
            return null;
        }
    }

    public StackEntry pop() {
        try {
            return entries.pop();
        }
        catch (EmptyStackException e) {
            return null;
        }
    }

    /**
     * Stack.remove uses equals, which StackEntry does not override, so the found entry itself is
     * taken out and pushed back on top; an unknown tag changes nothing.
     */
    public void moveToTop(String tag){
        StackEntry entry= findEntry(tag);
        if(entry != null){
            entries.remove(entry);
            entries.push(entry);
        }
    }

    public int size() {
        return entries.size();
    }
}
