/*
 * Reads the current tenant's logo, name, web address and code from app resources. getCurrentTenant
 * builds a new Tenant over the application context on every call, so nothing is cached.
 */
package net.ralrivel.alioth.tenantmanager;

import android.content.Context;

import net.ralrivel.alioth.R;
import net.ralrivel.alioth.global.AliothApplication;

/**
 * 租户管理：租户配置在res/values
 */
public class TenantManager {
    private static TenantManager instance = new TenantManager();

    public static TenantManager getInstance() {
        return instance;
    }

    public Tenant getCurrentTenant() {
        // Before AliothApplication.onCreate runs, getInstance is null, and the string getters of
        // the returned Tenant then throw.
        return new Tenant(AliothApplication.getInstance());
    }

    public static class Tenant {
        private Context context;

        Tenant(Context context) {
            this.context = context;
        }

        public int getLogo() {
            // Returns a drawable resource id, not a loaded drawable.
            return R.drawable.tenant_logo;
        }

        public String getCustomerName() {
            return context.getString(R.string.tenant_name);
        }

        public String getWebUrl() {
            return context.getString(R.string.tenant_web_url);
        }

        public String getCustomerCode() {
            return context.getString(R.string.tenant_code);
        }
    }
}
