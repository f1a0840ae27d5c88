/*
 * Takes a SnackbarShower, or null, for the implementing class to register.
 */
package app.snackbar;

import androidx.annotation.Nullable;

public interface SnackbarRegistry {
	public void register(@Nullable SnackbarShower shower);
}
