/*
 * Stand-in for the NIFTY Cloud mobile backend SDK: the backend is an in-process store (see
 * NCMBObject), so initialize only records the keys.
 */
package com.nifty.cloud.mb;

import android.content.Context;

public class NCMB {

	static String applicationKey;
	static String clientKey;

	public static void initialize(Context context, String appKey, String cliKey) {
		applicationKey = appKey;
		clientKey = cliKey;
	}
}
