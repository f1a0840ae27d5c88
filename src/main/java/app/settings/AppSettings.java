/*
 * Abstract source of an integer limit. A shared implementation is supplied by PlatformDefaults
 * when the class loads, and a DefaultSettings instance reads its limit from that shared one.
 */
package app.settings;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;

import platform.PlatformDefaults;

public abstract class AppSettings {

	public static final DefaultSettings instance = new DefaultSettings(null);
		
	private static final AppSettings shared = PlatformDefaults.instance.createSettings();
		
	public static final AppSettings getShared() {
		return shared;
	}
	
	public AppSettings() {
		
	}
	
	public abstract int getLimit();
	
	// default fallback, delegates to the shared settings
	
	public static final class DefaultSettings extends AppSettings implements Serializable {
		private DefaultSettings() {
		}

		/**
		 * The marker is ignored; this public constructor only lets other code reach the private
		 * one.
		 */
		public DefaultSettings(DefaultConstructorMarker marker) {
			this();
		}

		@Override public int getLimit() {
			return getShared().getLimit();
		}
	}

}
