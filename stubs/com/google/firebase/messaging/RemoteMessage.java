// Stand-in for Firebase's push message: the data keys of the push bundle, and its notification part (gcm.n.title, gcm.n.body).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
	private final Bundle bundle;

	public RemoteMessage(Bundle bundle) {
		this.bundle = bundle;
	}

	public Map<String, String> getData() {
		Map<String, String> data = new HashMap<>();
		for (String key : bundle.keySet()) {
			// Unlike Firebase, which also leaves out the from, message_type and collapse_key
			// entries, this stub keeps them.
			if (!key.startsWith("gcm.") && !key.startsWith("google.")) {
				data.put(key, bundle.getString(key));
			}
		}
		return data;
	}

	public Notification getNotification() {
		if (bundle.getString("gcm.n.title") == null && bundle.getString("gcm.n.body") == null) {
			return null;
		}
		return new Notification(bundle.getString("gcm.n.title"), bundle.getString("gcm.n.body"));
	}

	public static class Notification {
		private final String title;
		private final String body;

		Notification(String title, String body) {
			this.title = title;
			this.body = body;
		}

		public String getTitle() {
			return title;
		}

		public String getBody() {
			return body;
		}
	}
}
