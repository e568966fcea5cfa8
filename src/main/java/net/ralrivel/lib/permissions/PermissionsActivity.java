/*
 * A screen started for a result that checks a set of runtime permissions, asks the user only for
 * those not yet granted, and then finishes. The caller passes the permissions and an optional
 * bundle through startActivityForResult. The result code is PERMISSIONS_GRANTED or
 * PERMISSIONS_DENIED, and the result intent carries back the starting intent's extras so the
 * caller can match the answer to its request.
 */
package net.ralrivel.lib.permissions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请页：全部允许返回0，否则返回1
 */
public class PermissionsActivity extends Activity {
    public static final int PERMISSIONS_GRANTED = 0;
    public static final int PERMISSIONS_DENIED = 1;

    public static void startActivityForResult(Activity activity, int requestCode, Bundle bundle, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra("permissions", permissions);
        if (bundle != null) {
            // The bundle is merged after the permissions extra, so a bundle key named permissions
            // would replace the list.
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> missing = new ArrayList<String>();
        // Needs the permissions extra that startActivityForResult sets.
        for (String permission : getIntent().getStringArrayExtra("permissions")) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When nothing is missing, no system dialog is shown and the caller gets GRANTED at once.
        if (missing.isEmpty()) {
            finishWith(PERMISSIONS_GRANTED);
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A single refusal is enough to answer DENIED.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                finishWith(PERMISSIONS_DENIED);
                return;
            }
        }
        // An empty grantResults counts as denied, not granted.
        finishWith(grantResults.length > 0 ? PERMISSIONS_GRANTED : PERMISSIONS_DENIED);
    }

    //结果带回请求时的参数
    private void finishWith(int resultCode) {
        setResult(resultCode, new Intent().putExtras(getIntent()));
        finish();
    }
}
