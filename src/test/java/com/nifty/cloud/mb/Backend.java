package com.nifty.cloud.mb;

import java.util.List;

/** Test access to the stand-in backend's store. */
public class Backend {

	public static void clear() {
		NCMBObject.store.clear();
	}

	public static List<NCMBObject> saved(String className) {
		return NCMBObject.store.get(className);
	}
}
