/*
 * Shows a student live room as a single text view built from the intent's directName,
 * directTeacher and introduce extras. A back press asks the V2 conference SDK to leave the room
 * instead of finishing; the activity finishes only when a local broadcast with action
 * leave_v2_live arrives. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package net.ralrivel.alioth.module.live.v2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import v2.com.v2confsdkdemo.activity.V2Application;

/**
 * 直播间（学生）：显示房间信息，返回键离开房间
 */
public class LiveV2StuActivity extends Activity {
    private BroadcastReceiver leaveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tvInfo = new TextView(this);
        // A missing extra shows as the text null on its own line.
        tvInfo.setText(getIntent().getStringExtra("directName") + "\n" + getIntent().getStringExtra("directTeacher")
                + "\n" + getIntent().getStringExtra("introduce"));
        setContentView(tvInfo);
        LocalBroadcastManager.getInstance(this).registerReceiver(leaveReceiver, new IntentFilter("leave_v2_live"));
    }

    @Override
    public void onBackPressed() {
        //离开房间，收到leave_v2_live后关闭
        V2Application.mV2ConfSDK.userLeave();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver is not kept after the activity
        // is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(leaveReceiver);
    }
}
