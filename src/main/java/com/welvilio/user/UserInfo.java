/*
 * Stores the current user id in a static volatile field, empty at first.
 */
package com.welvilio.user;

/**
 * 当前用户标识
 */
public final class UserInfo {

    public static volatile String memberId = "";

    public static String getMemberId() {
        return memberId;
    }
}
