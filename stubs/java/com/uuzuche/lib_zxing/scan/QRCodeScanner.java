/* 代替扫码库（相机）：扫码页用输入框代替相机读到的内容，按钮把它交给回调 */
package com.uuzuche.lib_zxing.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class QRCodeScanner extends Activity {
    private static Callback sCallback;

    public interface Callback {
        void onResult(Activity activity, String result, CaptureScanActivityHandler handler);
    }

    public static void start(Activity activity, Callback callback) {
        sCallback = callback;
        activity.startActivity(new Intent(activity, QRCodeScanner.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText etResult = new EditText(this);
        etResult.setHint("相机读到的内容");
        Button btnOk = new Button(this);
        btnOk.setText("确定");
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sCallback.onResult(QRCodeScanner.this, etResult.getText().toString(), new CaptureScanActivityHandler(etResult));
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(etResult);
        layout.addView(btnOk);
        setContentView(layout);
    }
}
