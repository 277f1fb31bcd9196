package com.welvilio.agent.android.business.util;

import com.welvilio.agent.android.engine.network.NetworkErrorCodes;
import com.welvilio.k.Transaction;

/**
 * 网络异常转错误码
 */
public final class ErrorUtil {

	/**
	 * Every exception gets the generic code 600; the detail keeps the exception's class name and
	 * message.
	 */
	public static void setErrorCode(Transaction transaction, Exception e) {
		transaction.setErrorCode(NetworkErrorCodes.REQUEST_ERROR_600);
		transaction.setErrorDetail(e.toString());
	}
}
