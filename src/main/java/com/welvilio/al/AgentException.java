/*
 * Checked exception for agent failures that carries only a message.
 */
package com.welvilio.al;

/**
 * 探针内部异常
 */
public class AgentException extends Exception {

    public AgentException(String message) {
        super(message);
    }
}
