/*
 * Stand-in for the mobile backend SDK's object: a set of key/value pairs of one class. The
 * backend is an in-process store that keeps the saved objects per class name, for the life of
 * the process.
 */
package com.nifty.cloud.mb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class NCMBObject {

	static final Map<String, List<NCMBObject>> store = new HashMap<String, List<NCMBObject>>();

	final String className;
	final Map<String, Object> values = new HashMap<String, Object>();
	private String objectId;

	public NCMBObject(String className) {
		this.className = className;
	}

	public void put(String key, Object value) {
		values.put(key, value);
	}

	public String getString(String key) {
		Object value = values.get(key);
		return value == null ? null : value.toString();
	}

	/** A missing or non-numeric value reads as 0. */
	public int getInt(String key) {
		Object value = values.get(key);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public String getObjectId() {
		return objectId;
	}

	/**
	 * Saves and returns when saved; a new object gets its objectId here. Without the keys from
	 * NCMB.initialize there is no backend to save to.
	 */
	public void save() throws NCMBException {
		if (NCMB.applicationKey == null || NCMB.clientKey == null) {
			throw new NCMBException("NCMB is not initialized");
		}
		synchronized (store) {
			if (objectId == null) {
				objectId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
				List<NCMBObject> saved = store.get(className);
				if (saved == null) {
					saved = new ArrayList<NCMBObject>();
					store.put(className, saved);
				}
				saved.add(this);
			}
		}
	}
}
