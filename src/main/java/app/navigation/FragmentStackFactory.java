/*
 * Creates a FragmentStack with the given limit; FragmentNavigator's constructor gets its stack
 * here.
 */
package app.navigation;

public class FragmentStackFactory {
    public static FragmentStack create(int limit){
        return new FragmentStack(limit);
    }
}
