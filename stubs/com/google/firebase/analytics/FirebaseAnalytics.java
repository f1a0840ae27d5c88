// Stand-in for Firebase Analytics (Google's service, not served here): events are only logged.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
	public static class Event {
		public static final String SELECT_CONTENT = "select_content";
	}

	public static class Param {
		public static final String CONTENT_TYPE = "content_type";
		public static final String ITEM_ID = "item_id";
	}

	private FirebaseAnalytics() {
	}

	public static FirebaseAnalytics getInstance(Context context) {
		// Each call here makes a new instance, unlike Firebase, whose getInstance returns one
		// shared instance.
		return new FirebaseAnalytics();
	}

	public void logEvent(String name, Bundle params) {
		Log.d("FirebaseAnalytics", name + " " + params);
	}
}
