/*
 * Stand-in for Google Analytics v3's Tracker, which no package registry serves:
 * set keeps a field, send logs the hit with the fields set and sends nothing.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
	static final String TAG = "GAV3";
	private final Map<String, String> fields = new HashMap<String, String>();

	public void set(String key, String value) {
		fields.put(key, value);
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(fields);
		hit.putAll(params);
		Log.d(TAG, "hit " + hit);
	}
}
