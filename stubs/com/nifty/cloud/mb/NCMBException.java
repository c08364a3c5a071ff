/*
 * Stand-in for the mobile backend SDK's error: a failed query.
 */
package com.nifty.cloud.mb;

public class NCMBException extends Exception {

	public NCMBException(String message) {
		super(message);
	}
}
