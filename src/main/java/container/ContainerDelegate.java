package container;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import app.navigation.FragmentNavigator;

/**
 * Activity base that holds the fragment navigators: the content stack and, on the main screen, the
 * drawer's menu stack.
 */
public abstract class ContainerDelegate extends AppCompatActivity {
	private FragmentNavigator contentNavigator;
	private FragmentNavigator menuNavigator;

	public FragmentNavigator getContentNavigator() { return contentNavigator; }

	public void setContentNavigator(FragmentNavigator navigator) { contentNavigator = navigator; }

	public FragmentNavigator getMenuNavigator() { return menuNavigator; }

	public void setMenuNavigator(FragmentNavigator navigator) { menuNavigator = navigator; }

	/**
	 * The menu is rebuilt once the fragment transactions already committed have run: a screen that a
	 * navigator has just added gets its onShow (at its view's creation) before its menu's broadcasts.
	 */
	@Override
	public void invalidateOptionsMenu() {
		new Handler(Looper.getMainLooper()).post(super::invalidateOptionsMenu);
	}

	public void dismissKeyboard() {
		View focus = getCurrentFocus();
		if (focus != null) {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
