/*
 * Eagerly created singleton holding the current user; currentUser stays null until a page calls
 * setUserInfo through WebCallHandler.
 */
package net.ralrivel.alioth.global;

import net.ralrivel.alioth.entity.UserEntity;

/**
 * 当前用户，由页面设置
 */
public class UserManager {
    private static UserManager instance = new UserManager();
    private UserEntity currentUser;

    public static UserManager getInstance() {
        return instance;
    }

    public UserEntity getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(UserEntity currentUser) {
        // Replaces any previous user; passing null clears it.
        this.currentUser = currentUser;
    }
}
