/*
 * Static helpers that record failure details on a Transaction: converting an exception to an error
 * code through ErrorUtil, storing a raw detail string, or setting error text, end time and minimum
 * data-transfer time together.
 */
package com.welvilio.agent.android.engine.network;

import com.welvilio.agent.android.business.util.ErrorUtil;
import com.welvilio.ak.Log;
import com.welvilio.k.Transaction;

public class TransactionStateUtil {

	public static void handleException(Transaction transaction, Exception e) {
		ErrorUtil.setErrorCode(transaction, e);
		Log.warn("TransactionStateUtil: Attempting to convert network exception "
				+ e.getClass().getName() + " to error code.");
	}

	public static void handleException(Transaction transaction, String error) {
		transaction.setErrorDetail(error);
	}

	public static void handleException(Transaction transaction, String error,
			int endTime, int minDataTransTime) {
		// A null or empty error leaves any existing error on the transaction unchanged.
		if (error != null && error.equals("") == false) {
			transaction.setError(error);
		}
		// A negative endTime, such as -1, keeps the current end time; minDataTransTime is always
		// set.
		if (endTime >= 0) {
			transaction.setEndTime(endTime);
		}
		transaction.setMinDataTransTime(minDataTransTime);
	}

}
