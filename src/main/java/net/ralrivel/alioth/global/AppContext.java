/*
 * Application base that holds the main WebActivity and a static string with the main page's
 * current address.
 */
package net.ralrivel.alioth.global;

import android.app.Application;

import net.ralrivel.alioth.module.web.WebActivity;

/**
 * 全局上下文：主页面
 */
public class AppContext extends Application {
    public static String vueUrl;//主页面当前地址
    /**
     * Holds the activity until setMainWebActivity is called again with another value or null.
     */
    private WebActivity mainWebActivity;

    public WebActivity getMainWebActivity() {
        return mainWebActivity;
    }

    public void setMainWebActivity(WebActivity mainWebActivity) {
        this.mainWebActivity = mainWebActivity;
    }
}
