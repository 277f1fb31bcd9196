package com.welvilio.anr;

/**
 * ANR发生时主线程的堆栈，以Error的形式保存
 */
public class AnrError extends Error {
}
