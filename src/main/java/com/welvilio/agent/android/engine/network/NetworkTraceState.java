/*
 * Pairs a Long-keyed map of TransactionInfo with a reported flag, and offers static hooks that
 * record a traced network method's entry and exit against the current activity name through
 * MethodInfo. Both traceBefore overloads pass the fixed type 1 and differ only in taking a URI or
 * a URL as the extra argument.
 */
package com.welvilio.agent.android.engine.network;

import com.welvilio.interact.ActivityTracker;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.welvilio.k.TransactionInfo;

import java.net.URI;
import java.net.URL;
import java.util.Map;

public class NetworkTraceState {
		public boolean reported; // 是否已发送. true:已发送,false:未发送
		public Map<Long, TransactionInfo> transactions; // 存储http数据

		/**
		 * Leaves transactions null and reported false.
		 */
		public NetworkTraceState() {
		}

		public NetworkTraceState(Map<Long, TransactionInfo> trans) {
			this.reported = false;
			// Keeps the caller's map itself, so later changes to it are visible here.
			this.transactions = trans;
		}

		/**
		 * 网络请求唯一标志方法执行之后调用
		 */
		public static void traceAfter(String id) {
			MethodInfo.afterMethod(ActivityTracker.getActivityName(), id, 1);
		}

		public static void traceBefore(String id, URI addition) {
			MethodInfo.beforeMethod(ActivityTracker.getActivityName(), id, 1, addition);
		}

		/**
		 * 网络唯一标志方法执行之前调用，需提供方法参数
		 * @param addition 辅助参数
		 */
		public static void traceBefore(String id, URL addition) {
			MethodInfo.beforeMethod(ActivityTracker.getActivityName(), id, 1, addition);
		}

		public void setTransactions(Map<Long, TransactionInfo> transactions) {
			this.transactions = transactions;
		}

		public void setReported(boolean reported) {
			this.reported = reported;
		}

		public boolean getReported() {
			return reported;
		}

		public Map<Long, TransactionInfo> getTransactions() {
			return this.transactions;
		}
	

}
