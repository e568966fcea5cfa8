/*
 * Base activity that keeps the Application, cast to AppContext, for subclasses and builds the
 * FileProvider authority from the package name.
 */
package net.ralrivel.alioth.base;

import android.app.Activity;
import android.os.Bundle;

import net.ralrivel.alioth.global.AppContext;

/**
 * Activity基类
 */
public class BaseActivity extends Activity {
    protected AppContext appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException unless the application class is an AppContext.
        appContext = (AppContext) getApplication();
    }

    //清单里FileProvider的authority
    public String getFileProviderAuthority() {
        return getPackageName() + ".fileprovider";
    }
}
