/*
 * Keeps the application context, package name and version name in static fields so code without
 * its own Context can reach them, and starts app-wide services when the process begins. onCreate
 * stores the context first, then loads the web service base URL, sets the ready flag and loads and
 * fetches settings. Every static getter reads the stored context, so none of them work before
 * onCreate has run. The nested DrawableTints helpers resolve drawables and colors through the same
 * context and return tinted drawables.
 */
package ch.syvifen.syvifen.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import androidx.core.content.ContextCompat;

import app.config.SettingsRepository;

import app.charging.model.WebServiceClient;

import app.ui.BaseActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import androidx.core.graphics.drawable.DrawableCompat;

public class SyvifenApplication extends Application {
	private static Context appContext;
	private static String versionName;
	private static String packageName;
	private static AtomicBoolean ready;

	public static String getVersionName() {
		// An empty value also triggers a lookup, so a failed lookup, which stores an empty string,
		// is retried on the next call.
		if (versionName == null || versionName.isEmpty())
			try {
				versionName = appContext.getPackageManager().getPackageInfo(SyvifenApplication.getAppPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				versionName = "";
			}

		return versionName;
	}


	public static void handleEvent(BaseActivity activity) {

	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		appContext = getApplicationContext();

		WebServiceClient.loadBaseUrl();

		// Until this runs getReadyFlag returns null; the flag is created already set to true.
		ready = new AtomicBoolean(true);

		SettingsRepository.getInstance().load();
		SettingsRepository.getInstance().fetchResult(null, null);
	}

	public static String getAppPackageName() {
		if (packageName == null)
			packageName = SyvifenApplication.getAppContext().getPackageName();

		return packageName;
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static SharedPreferences getDefaultPrefs() {
		// A private preferences file named after the package; the FCM service writes its token to
		// this same file.
		return SyvifenApplication.getAppContext().getSharedPreferences(SyvifenApplication.getAppContext().getPackageName(), Context.MODE_PRIVATE);
	}

	public static AtomicBoolean getReadyFlag() {
		return ready;
	}

	public static class DrawableTints {
		public static Drawable getTintedDrawable(int drawableId, int dwTintColor) {
			Drawable ret = ContextCompat.getDrawable(getContext(), drawableId);

			return applyTint(ret, dwTintColor);
		}

		public static Drawable getTintedDrawableByColorRes(int drawableId, int colorId) {
			return getTintedDrawable(drawableId, ContextCompat.getColor(getContext(), colorId));
		}

		public static Drawable applyTint(Drawable drawable, int dwTintColor) {
			// mutate gives this drawable its own state, so the tint does not spread to other
			// drawables loaded from the same resource.
			Drawable ret = DrawableCompat.wrap(drawable).mutate();

			DrawableCompat.setTint(ret, dwTintColor);

			return ret;
		}

		public static Drawable applyTintByColorRes(Drawable drawable, int colorId) {
			return applyTint(drawable, ContextCompat.getColor(getContext(), colorId));
		}

		private static Context getContext() {
			return SyvifenApplication.getAppContext();
		}
		
		public static LayerDrawable getTintedLayerDrawable(int drawableId,
				int colorId) {
			int dwTintColor = ContextCompat.getColor(getContext(), colorId);

			// The resource must be a layer list, otherwise this cast throws ClassCastException.
			LayerDrawable ret = (LayerDrawable) ContextCompat.getDrawable(getContext(), drawableId).mutate();
			DrawableCompat.setTint(ret, dwTintColor);
			return ret;
		}
	}
}
