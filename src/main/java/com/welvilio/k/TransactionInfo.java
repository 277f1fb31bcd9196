package com.welvilio.k;

/**
 * 一条 trace 中保存的网络请求，按请求ID存放在 NetworkTraceState 中
 */
public class TransactionInfo {
}
