/*
 * Application subclass that keeps a static reference to itself and creates one LocationService in
 * onCreate.
 */
package net.ralrivel.alioth.global;

import net.ralrivel.alioth.service.LocationService;

/**
 * 应用入口
 */
public class AliothApplication extends AppContext {
    private static AliothApplication instance;
    public LocationService locationService;

    public static AliothApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is null until onCreate runs, and AliothHttpUtil and TenantManager read it
        // through getInstance.
        instance = this;
        locationService = new LocationService(getApplicationContext());
    }
}
