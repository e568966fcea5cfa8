/*
 * Holds a user's real name; WebCallHandler.setUserInfo parses page JSON into it.
 */
package net.ralrivel.alioth.entity;

/**
 * 用户
 */
public class UserEntity {
    private String realName;

    public String getRealName() {
        return realName;
    }
}
