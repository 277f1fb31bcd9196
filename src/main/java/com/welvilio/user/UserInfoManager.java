package com.welvilio.user;

/**
 * 设置当前用户标识
 */
public final class UserInfoManager {

    /**
     * null is kept as an empty id.
     */
    public static void setUserInfo(String userId) {
        UserInfo.memberId = userId == null ? "" : userId;
    }
}
