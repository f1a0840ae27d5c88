/*
 * Shows a snackbar with a string-resource message for an ActivityHost's activity.
 */
package app.snackbar;

import androidx.annotation.NonNull;

public interface SnackbarShower {
	public void showSnackbar(@NonNull final ActivityHost delegate, final int messageRes);
}
