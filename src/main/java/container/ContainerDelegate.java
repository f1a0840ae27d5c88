package container;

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

	public void dismissKeyboard() {
		View focus = getCurrentFocus();
		if (focus != null) {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
