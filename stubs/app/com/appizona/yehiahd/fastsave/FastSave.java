/*
 * Stand-in for the FastSave library, which no registry here serves: booleans kept in memory for
 * as long as the process lives. REMOVE_ADS stands for a purchase; nothing but a test sets it.
 */
package com.appizona.yehiahd.fastsave;

import java.util.HashMap;
import java.util.Map;

public class FastSave {
	private static FastSave instance = null;
	private Map<String, Boolean> booleans = new HashMap<String, Boolean>();

	public static synchronized FastSave getInstance() {
		if (instance == null)
			instance = new FastSave();
		return instance;
	}

	/**
	 * false when the key was never saved.
	 */
	public boolean getBoolean(String key) {
		Boolean value = booleans.get(key);
		return value != null && value;
	}

	public void saveBoolean(String key, boolean value) {
		booleans.put(key, value);
	}
}
