/*
 * Callback that receives one SoData record per call.
 */
package com.welvilio.agent.android.engine.network;

import com.welvilio.k.SoData;

/**
 *	网络so数据回调监听
 */
public interface SoDataListener {

	void onSoData(SoData data);

}
