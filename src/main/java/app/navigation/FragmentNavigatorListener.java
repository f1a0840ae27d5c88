/*
 * Callbacks FragmentNavigator fires after each committed change, passing the fragment that was
 * hidden or shown.
 */
package app.navigation;

public interface FragmentNavigatorListener {
    void onFragmentShown(FragmentNavigator nav, StackFragment fragment);

    void onFragmentHidden(FragmentNavigator nav, StackFragment fragment);
}
