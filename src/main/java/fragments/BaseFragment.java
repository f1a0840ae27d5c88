package fragments;

import app.navigation.StackFragment;
import app.ui.BaseActivity;
import ch.syvifen.syvifen.base.activities.MainActivity;

/**
 * Base of the app's screens: a StackFragment that reaches the activity hosting it.
 */
public abstract class BaseFragment extends StackFragment {
	public BaseActivity getBaseActivity() { return (BaseActivity) getActivity(); }

	public MainActivity getMainActivity() { return (MainActivity) getActivity(); }
}
