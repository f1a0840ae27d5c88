/*
 * Two stack kinds that decide which fragments a FragmentNavigator adopts.
 */
package app.navigation;

public enum StackType {
    MENU_STACK(1), CONTENT_STACK(2);

    StackType(int num) {
    }
}
