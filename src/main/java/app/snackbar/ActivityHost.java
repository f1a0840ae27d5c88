/*
 * Gives snackbar code the Activity that keys it and the View it attaches to.
 */
package app.snackbar;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

public interface ActivityHost {
	@NonNull Activity getActivity();
	@NonNull View getView();
}
