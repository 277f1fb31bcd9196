package com.welvilio.k;

/**
 * 网络引擎分发给 EventListener 的事件
 */
public class HttpEvent {
}
