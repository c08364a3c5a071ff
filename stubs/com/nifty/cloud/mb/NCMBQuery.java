/*
 * Stand-in for the mobile backend SDK's query: answers whereGreaterThan, orderByDescending and
 * setLimit over the objects that the in-process store holds for one class.
 */
package com.nifty.cloud.mb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NCMBQuery<T extends NCMBObject> {

	private final String className;
	private String greaterKey;
	private Object greaterThan;
	private String descendingKey;
	private int limit = 100;

	private NCMBQuery(String className) {
		this.className = className;
	}

	public static NCMBQuery<NCMBObject> getQuery(String className) {
		return new NCMBQuery<NCMBObject>(className);
	}

	public void whereGreaterThan(String key, Object value) {
		greaterKey = key;
		greaterThan = value;
	}

	public void orderByDescending(String key) {
		descendingKey = key;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	/**
	 * Without the keys from NCMB.initialize there is no backend to ask: the query fails. When no
	 * object matches, the answer is null, as the app's callers expect.
	 */
	@SuppressWarnings("unchecked")
	public List<T> find() throws NCMBException {
		if (NCMB.applicationKey == null || NCMB.clientKey == null) {
			throw new NCMBException("NCMB is not initialized");
		}
		List<T> found = new ArrayList<T>();
		synchronized (NCMBObject.store) {
			List<NCMBObject> saved = NCMBObject.store.get(className);
			if (saved != null) {
				for (NCMBObject object : saved) {
					if (greaterKey == null || compare(object.values.get(greaterKey), greaterThan) > 0) {
						found.add((T) object);
					}
				}
			}
		}
		if (found.isEmpty()) {
			return null;
		}
		if (descendingKey != null) {
			Collections.sort(found, new Comparator<T>() {
				@Override
				public int compare(T a, T b) {
					return NCMBQuery.compare(b.values.get(descendingKey), a.values.get(descendingKey));
				}
			});
		}
		return found.size() > limit ? found.subList(0, limit) : found;
	}

	/** Numbers compare by value, anything else by its text; a missing value sorts first. */
	private static int compare(Object a, Object b) {
		if (a == null || b == null) {
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		if (a instanceof Number && b instanceof Number) {
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		}
		return a.toString().compareTo(b.toString());
	}
}
