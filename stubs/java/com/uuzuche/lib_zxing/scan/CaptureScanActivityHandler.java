/* 代替扫码库：重新扫描 */
package com.uuzuche.lib_zxing.scan;

import android.widget.TextView;

public class CaptureScanActivityHandler {
    private TextView tvResult;

    public CaptureScanActivityHandler(TextView tvResult) {
        this.tvResult = tvResult;
    }

    public void restartScan() {
        tvResult.setText("");
    }
}
