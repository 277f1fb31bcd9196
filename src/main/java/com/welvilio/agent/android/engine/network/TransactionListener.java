/*
 * Callback contract that receives one Transaction per call.
 */
package com.welvilio.agent.android.engine.network;

import com.welvilio.k.Transaction;

/**
 *	网络数据回调监听
 */
public interface TransactionListener {

	void onTransaction(Transaction data);

}
