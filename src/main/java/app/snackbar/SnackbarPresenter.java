package app.snackbar;

import android.app.Activity;

import androidx.annotation.NonNull;

import ch.syvifen.syvifen.R;

import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Pair;

/**
 * A singleton showing a snackbar for a given Activity.
 */
public final class SnackbarPresenter implements SnackbarShower {
	public static final SnackbarPresenter INSTANCE = new SnackbarPresenter();
	/**
	 * The key is the Activity's simple class name plus its toString(). That gives one snackbar per
	 * activity instance. An entry is removed when its snackbar is dismissed, or when a newer
	 * instance of the same class replaces it.
	 */
	@NonNull private static final Map<Pair<String, String>, Snackbar> snackbars = new HashMap<>();
	private SnackbarPresenter() {
	}
	/**
	 * Shows a snackbar for the given message.
	 */
	@Override
	public void showSnackbar(@NonNull final ActivityHost delegate, final int messageRes) {
		Intrinsics.checkNotNullParameter(delegate, "delegate");
		final Activity activity = delegate.getActivity();
		// look up the key (Activity)
		final String activityName = activity.getClass().getSimpleName();
		// Snackbar is found based on activity, if an activity was reloaded remove outdated activity
		if (snackbars.size() > 0) {
			// Stale keys are collected first and removed in a second loop. Removing from the
			// HashMap while iterating its entrySet would throw ConcurrentModificationException.
			final Map<Pair<String, String>, Snackbar> toRemove = new LinkedHashMap<>();
			for (final Map.Entry<Pair<String, String>, Snackbar> entry : snackbars.entrySet()) {
				// if activity is found and hashcode changed, mark key and value pair for removal
				if (Intrinsics.areEqual(entry.getKey().getFirst(), activityName) &&
					!Intrinsics.areEqual(entry.getKey().getSecond(), activity.toString()))
					toRemove.put(entry.getKey(), entry.getValue());
			}
			for (final Map.Entry<Pair<String, String>, Snackbar> entry : toRemove.entrySet())
				snackbars.remove(entry.getKey());
		}
		// This lookup uses the same two strings the entry was stored under. After the cleanup
		// above, a recreated activity of the same class misses here and gets a new snackbar.
		Snackbar snackbar = snackbars.get(new Pair<>(activityName, activity.toString()));
		// the key holds the class name and the instance string of the activity
		if (snackbar == null) {
			snackbar = Snackbar.make(delegate.getView(), messageRes, Snackbar.LENGTH_SHORT);
			// fade animation
			snackbar.setAnimationMode(Snackbar.ANIMATION_MODE_FADE);
			// after 2 seconds the snackbar fades
			snackbar.setDuration(2000);
			snackbar.setBackgroundTint(delegate.getView().getResources().getColor(R.color.snackbarBackgroundColor));
			snackbars.put(new Pair<>(activityName, activity.toString()), snackbar);
			removeOnDismiss(new Pair<>(activityName, activity.toString()), snackbar);
		} else {
			// A reused snackbar only has its text replaced. Its view, tint, animation and duration
			// stay as they were set on creation.
			snackbar.setText(messageRes);
		}
		snackbar.show();
	}

	/**
	 * Same flow as showSnackbar, but with literal text. Both methods share one map, so an
	 * activity's snackbar is reused across the two.
	 */
	public void showMessage(@NonNull ActivityHost delegate, CharSequence message) {
		Intrinsics.checkNotNullParameter(delegate, "delegate");
		Intrinsics.checkNotNullParameter(message, "message");
		final Activity activity = delegate.getActivity();
		// look up the key (Activity)
		final String activityName = activity.getClass().getSimpleName();
		// Snackbar is found based on activity, if an activity was reloaded remove outdated activity
		if (snackbars.size() > 0) {
			final Map<Pair<String, String>, Snackbar> toRemove = new LinkedHashMap<>();
			for (final Map.Entry<Pair<String, String>, Snackbar> entry : snackbars.entrySet()) {
				// if activity is found and hashcode changed, mark key and value pair for removal
				if (Intrinsics.areEqual(entry.getKey().getFirst(), activityName) &&
					!Intrinsics.areEqual(entry.getKey().getSecond(), activity.toString()))
					toRemove.put(entry.getKey(), entry.getValue());
			}
			for (final Map.Entry<Pair<String, String>, Snackbar> entry : toRemove.entrySet())
				snackbars.remove(entry.getKey());
		}
		Snackbar snackbar = snackbars.get(new Pair<>(activityName, activity.toString()));
		// the key holds the class name and the instance string of the activity
		if (snackbar == null) {
			snackbar = Snackbar.make(delegate.getView(), message, Snackbar.LENGTH_SHORT);
			// fade animation
			snackbar.setAnimationMode(Snackbar.ANIMATION_MODE_FADE);
			// after 2 seconds the snackbar fades
			snackbar.setDuration(2000);
			snackbar.setBackgroundTint(delegate.getView().getResources().getColor(R.color.snackbarBackgroundColor));
			snackbars.put(new Pair<>(activityName, activity.toString()), snackbar);
			removeOnDismiss(new Pair<>(activityName, activity.toString()), snackbar);
		} else {
			snackbar.setText(message);
		}
		snackbar.show();
	}

	private static void removeOnDismiss(@NonNull final Pair<String, String> key, @NonNull final Snackbar snackbar) {
		snackbar.addCallback(new Snackbar.Callback() {
			@Override
			public void onDismissed(final Snackbar transientBottomBar, final int event) {
				if (snackbars.get(key) == transientBottomBar)
					snackbars.remove(key);
			}
		});
	}
}
