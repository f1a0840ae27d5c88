/*
 * Base class for the fragments FragmentNavigator manages: onShow and onHide are empty hooks it
 * calls on visibility changes, and getMenuId defaults to -1 and isBackAllowed to true.
 */
package app.navigation;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public abstract class StackFragment extends Fragment {
    public abstract String getTagName();

    public int getMenuId(){
        return -1;
    }

    public abstract String getTitle();

    public void onHide() {

    }

    public void onShow() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public boolean isBackAllowed(){
        return true;
    }
}
